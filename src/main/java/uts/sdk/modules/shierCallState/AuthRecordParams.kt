/*
 * Holds four arrays, positions, keys, eqs and values, each marked @JsonNotNull so none may be
 * omitted.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class AuthRecordParams (
	@JsonNotNull
	var positions:UTSArray<String>,
	@JsonNotNull
	var keys:UTSArray<String>,
	@JsonNotNull
	var eqs:UTSArray<Boolean>,
	@JsonNotNull
	var values:UTSArray<Number>,
) : UTSObject() {
}
