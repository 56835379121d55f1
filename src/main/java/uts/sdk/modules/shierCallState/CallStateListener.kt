package uts.sdk.modules.shierCallState

import android.telephony.PhoneStateListener
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Hands each phone state change (0 idle, 1 ringing, 2 off-hook) and its number to the callback that
 * onCallStateChange gives it.
 */
open class CallStateListener : PhoneStateListener() {
	var stateCallback: UTSCallback? = null

	@Deprecated("Deprecated in Java")
	override fun onCallStateChanged(state: Int, phoneNumber: String?) {
		this.stateCallback?.invoke(object : UTSJSONObject() {
			var state = state
			var number = phoneNumber
		});
	}
}
