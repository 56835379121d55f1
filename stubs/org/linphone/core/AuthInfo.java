// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// credentials; the stand-in server takes every account, so none are checked.
package org.linphone.core;

public class AuthInfo {
    AuthInfo() {
    }
}
