/*
 * Bundles a path-based file query: directories, a type string, suffixes and a callback. Each field
 * is @JsonNotNull with no default, so all four must be given.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSObject

open class PathFilesParams (
    @JsonNotNull
    var paths: UTSArray<String>,

    @JsonNotNull
    var type: String,

    @JsonNotNull
    var suffixs: UTSArray<String>,

    @JsonNotNull
    var callback: UTSCallback
) : UTSObject() {}
