// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// an account; the stand-in server takes every registration.
package org.linphone.core;

public class Account {
    private final Core core;
    private AccountParams params;

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    /** Registers again with register on; with it off, the registration is cleared. */
    public void setParams(AccountParams params) {
        this.params = params;
        if (params.isRegisterEnabled()) {
            register();
        } else {
            core.notifyRegistration(this, RegistrationState.Cleared, "Unregistration done");
        }
    }

    void register() {
        core.notifyRegistration(this, RegistrationState.Progress, "Registration in progress");
        core.notifyRegistration(this, RegistrationState.Ok, "Registration successful");
    }
}
