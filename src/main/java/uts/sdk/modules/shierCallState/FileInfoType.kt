/*
 * One file's name, absolute path and modification date, each optional.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSObject

open class FileInfoType (
	var lastModDate: String? = null,
	var name: String? = null,
	var absolutePath: String? = null,
) : UTSObject() {
}
