// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// the parameters a call is made with.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    private final Map<String, String> customHeaders = new LinkedHashMap<>();
    private MediaEncryption mediaEncryption = MediaEncryption.None;

    public void setMediaEncryption(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }
}
