/*
 * JSON-object form of names and paths; both lateinit, so unset reads throw.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class SettingParamsJSONObject() : UTSJSONObject() {
	lateinit var names: UTSArray<String>

	lateinit var paths: UTSArray<String>
}
