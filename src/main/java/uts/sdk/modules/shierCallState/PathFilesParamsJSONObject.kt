/*
 * JSON-object form of the same four path-query fields; each is lateinit, so reading one before it
 * is set throws.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class PathFilesParamsJSONObject() : UTSJSONObject() {
	lateinit var paths: UTSArray<String>

	lateinit var type: String

	lateinit var suffixs: UTSArray<String>

	lateinit var callback: UTSCallback
}
