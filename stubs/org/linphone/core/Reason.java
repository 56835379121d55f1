// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// why a call failed.
package org.linphone.core;

public enum Reason {
    None, Busy, BadGateway, Declined, IOError, NotAcceptable, NotFound, ServerTimeout, TemporarilyUnavailable
}
