/*
 * Lists the direct children of each given folder, without recursing, and reports them to the
 * callback as {result: [CdFileType...]}. Missing paths are skipped. In "system" mode subfolders
 * are listed with counts from numberOfFiles. Every other child is kept only if its lower-cased
 * name ends with one of the suffixes.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.toLowerCase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

open class CdFiles : Runnable {
	var callback: UTSCallback
	var paths: UTSArray<String>
	var type: String
	var suffixs: UTSArray<String>

	constructor(paths: UTSArray<String>, type: String, suffixs: UTSArray<String>, uniJSCallback: UTSCallback) {
		this.paths = paths
		this.type = type
		this.suffixs = suffixs
		this.callback = uniJSCallback
	}

	override fun run(): Unit {
		var fileInfos = UTSArray<CdFileType>();
		try {
			for (path in this.paths) {
				var dir = File(path);
				if (!dir.exists()) {
					continue;
				}

				// A plain file or an unreadable folder lists as null and is skipped.
				for (file in dir.listFiles() ?: continue) {
					// in "system" mode folders are listed with their item counts
					if (this.type == "system" && file.isDirectory()) {
						// Index 0 becomes fileCount and index 1 becomes folderCount.
						var numberOfFiles = numberOfFiles(file);
						fileInfos.push(CdFileType(
							file.name,
							file.absolutePath,
							null,
							numberOfFiles[0],
							numberOfFiles[1], // 文件夹数量
							SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified())),
							true
						));

					} else {
						var i: Number = 0;
						while (i < this.suffixs.length) {
							
							// Only the name is lower-cased, so suffix ".mp3" matches "SONG.MP3";
							// the break adds a file at most once even when several suffixes match.
							if (file.name.toLowerCase().endsWith(this.suffixs[i])) {
								fileInfos.push(CdFileType(
									file.name,
									file.absolutePath,
									file.length(),
									null, // 子文件
									null, // 子文件夹
									SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified())),
									false
								));
								break;
							}
							i++;
						}
					}

				}
			}
		} catch (err: Throwable) {
			// An error stops the walk, but the entries gathered before it are still sent below.
			console.log(err,"error", " at uni_modules/shier-callState/utssdk/app-android/fileUtil.uts:69");

		}

		this.callback(object : UTSJSONObject() {
			var result = fileInfos
		});
	}
	
	
}
