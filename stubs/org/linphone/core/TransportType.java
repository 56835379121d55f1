// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// the SIP transports.
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls
}
