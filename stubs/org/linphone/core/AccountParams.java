// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// what an account registers with.
package org.linphone.core;

public class AccountParams implements Cloneable {
    private Address identityAddress;
    private Address serverAddress;
    private boolean registerEnabled;

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setServerAddress(Address serverAddress) {
        this.serverAddress = serverAddress;
    }

    public Address getServerAddress() {
        return serverAddress;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    @Override
    public AccountParams clone() {
        try {
            return (AccountParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
