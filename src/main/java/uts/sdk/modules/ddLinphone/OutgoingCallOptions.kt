/*
 * Holds options for placing an outgoing call: a required phone, an optional domain and custom
 * headers, and success and audio-update callbacks.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class OutgoingCallOptions(
	@JsonNotNull
	var phone: String,
	var domain: String? = null,
	var customHeaders: UTSArray<UTSJSONObject>? = null,
	var customHeadersStr: String? = null,
	var success : ((data: OutgoingCallStateResult) -> Unit)? = null,
	var audioUpdate: (()->Unit)? = null
) : UTSObject() {
}
