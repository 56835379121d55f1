// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// media encryption kinds.
package org.linphone.core;

public enum MediaEncryption {
    None
}
