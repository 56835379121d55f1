/*
 * Describes one listing entry: folders carry fileCount and folderCount with size null, and files
 * carry size with both counts null.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CdFileType (
	@JsonNotNull
	var name: String,
	@JsonNotNull
	var path: String,
	var size: Number? = null,
	var fileCount: Number? = null,
	var folderCount: Number? = null,
	@JsonNotNull
	var lastModDate: String,
	@JsonNotNull
	var isDir: Boolean = false,
) : UTSObject() {
}
