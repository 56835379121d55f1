/*
 * Untyped JSON-object counterpart of RegisterOptions; username, passwd and domain are lateinit and
 * throw if read before being set, and success is a generic UTSCallback.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.string

open class RegisterOptionsJSONObject: UTSJSONObject() {
    lateinit var username: string
    var userid: string? = null
    lateinit var passwd: string
    var ha1: string? = null
    var realm: string? = null
    lateinit var domain: string
    var algorithm: string? = null
    var address: string? = null
    var stunServer: string? = null
    var transport: string? = null
    var success: UTSCallback? = null
}
