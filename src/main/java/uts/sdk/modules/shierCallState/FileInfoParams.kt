/*
 * Groups a time string, an interval number and a FilesType, all required.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FileInfoParams (
	@JsonNotNull
	var time: String,
	@JsonNotNull
	var interval: Number,
	@JsonNotNull
	var files: FilesType,
) : UTSObject() {
}
