// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// registration states, numbered as the SDK numbers them.
package org.linphone.core;

public enum RegistrationState {
    Progress(1), Ok(2), Cleared(3), Failed(4);

    private final int value;

    RegistrationState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
