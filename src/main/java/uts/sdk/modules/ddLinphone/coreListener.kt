/*
 * Relays Linphone core events to module-level callbacks: call states as OutgoingCallStateResult,
 * registration states as RegisterStateResult, and audio device list updates via
 * audioUpdateCallback.
 */
package uts.sdk.modules.ddLinphone

import org.linphone.core.Account
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.RegistrationState

open class coreListener: CoreListenerStub() {
    override fun onCallStateChanged(core: Core, call: Call, state: Call.State?, message: String) {
        var callId = ""
        val callLog = call.callLog
        if (callLog.callId != null) {
            callId = callLog.callId!!
        }
        var msg = message
        // On Error the core's message is replaced by the text getCallErrorInfo builds for this
        // call.
        if (state == Call.State.Error) {
            msg = getCallErrorInfo(call)
        }

        // A null state throws at state!! before callStateCallback is reached.
        callStateCallback?.invoke(OutgoingCallStateResult(state!!.toInt(), msg, callId))
    }

    override fun onAudioDevicesListUpdated(core: Core) {
        audioUpdateCallback?.invoke()
    }

    override fun onAccountRegistrationStateChanged(core: Core, account: Account, state: RegistrationState, message: String) {
        registerStateCallback?.invoke(RegisterStateResult(state.toInt(), message))
    }
}
