/*
 * Pairs folder paths with FileInfoType entries; both lists are required.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class FilesType (
	@JsonNotNull
	var dirs: UTSArray<String>,
	@JsonNotNull
	var files: UTSArray<FileInfoType>,
) : UTSObject() {
}
