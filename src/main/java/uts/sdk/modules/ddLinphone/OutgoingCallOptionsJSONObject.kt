/*
 * Outgoing-call options as a UTS JSON object; phone is lateinit and throws if read unset, while
 * every other field defaults to null.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.string

open class OutgoingCallOptionsJSONObject: UTSJSONObject() {
    lateinit var phone: string
    var domain: string? = null
    var success: UTSCallback? = null
    var audioUpdate: UTSCallback? = null
    var customHeadersStr: string? = null
    var customHeaders: UTSArray<UTSJSONObject>? = null
}
