// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// a conference; the stand-in core is in none.
package org.linphone.core;

public class Conference {
    public boolean isIn() {
        return false;
    }

    public AudioDevice getOutputAudioDevice() {
        return null;
    }
}
