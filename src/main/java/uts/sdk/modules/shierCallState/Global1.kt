/*
 * Process-wide statics: two nullable InfoOptions slots and one CallStateListener, created when the
 * companion is first used.
 */
package uts.sdk.modules.shierCallState

import android.telephony.PhoneStateListener

open class Global1 {
	companion object{
		var callback_openExternalStorageSetting:InfoOptions? = null;
		var callback_openBackgroundPopupSetting:InfoOptions? = null;
		var mPhoneStateListener:PhoneStateListener = CallStateListener();
	}
}
