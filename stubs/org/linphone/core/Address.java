// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// a SIP address and the transport it is reached by.
package org.linphone.core;

public class Address {
    private final String uri;
    private TransportType transport = TransportType.Udp;

    Address(String uri) {
        this.uri = uri;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public TransportType getTransport() {
        return transport;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
