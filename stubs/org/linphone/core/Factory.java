// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// makes the core, its addresses and its credentials.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    public static Factory instance() {
        return INSTANCE;
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(context);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm,
                                   String domain, String algorithm) {
        return new AuthInfo();
    }

    /** Null for text that is no sip: address with a host, such as "sip:100@". */
    public Address createAddress(String text) {
        if (text == null || !text.startsWith("sip:")) return null;
        String rest = text.substring("sip:".length());
        if (rest.substring(rest.indexOf('@') + 1).isEmpty()) return null;
        return new Address(text);
    }
}
