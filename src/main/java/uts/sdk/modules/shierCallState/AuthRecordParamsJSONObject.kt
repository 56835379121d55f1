/*
 * Carries the same four arrays as AuthRecordParams on a UTSJSONObject; each is lateinit, so
 * reading one before it is set throws.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class AuthRecordParamsJSONObject : UTSJSONObject() {
	lateinit var positions:UTSArray<String>
	lateinit var keys:UTSArray<String>
	lateinit var eqs:UTSArray<Boolean>
	lateinit var values:UTSArray<Number>
}
