/*
 * Scans a set of directories one level deep for files whose extension is in a known list, then
 * reports them through a callback. The constructor stores the requested directories and callback.
 * run expands the directories with getRecordDirectorys, filters each one's direct children, and
 * calls back once with the expanded directory list and the matches.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.lastIndexOf
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.toLowerCase

import java.io.File

class RecordFiles: java.lang.Runnable {
    var callback: UTSCallback;
    var directorys: UTSArray<String>;
    constructor(directorys: UTSArray<String>, callback: UTSCallback) {
        this.callback = callback;
        this.directorys = directorys;
    }
    override fun run(): Unit {
        val targetRecords: UTSArray<FileInfoType> = UTSArray<FileInfoType>();
        val recordDirectorys = getRecordDirectorys(this.directorys);
        // 定义录音文件的常见扩展名
        val commonExtensions = getExtensions();
        try {
            for (directory in recordDirectorys) {
                try {
                    val file = File(directory);
                    if (file.exists()) {
                        // A null listing makes the loop below throw; the catch logs it and moves
                        // on to the next directory.
                        val files = file.listFiles();
                        for (record in files) {
                            val path = record.absolutePath;
                            // For example, /rec/Call.M4A gives m4a. A name with no dot gives
                            // lastIndexOf -1, so the whole lowercased path is compared.
                            val extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                            if (commonExtensions.indexOf(extension) != -1) {
                                targetRecords.push(FileToObject(record));
                            }
                        }
                    }
                } catch (err: Throwable) {
                    console.log(err, " at uni_modules/shier-callState/utssdk/app-android/recordFiles.uts:35");
                }
            }
        } catch(e: Throwable) {}
        // This line is reached even when a directory failed, because both catches swallow the
        // error, so files may be empty.
        this.callback(object : UTSJSONObject() {
            var directorys = recordDirectorys
            var files = targetRecords
        });
    }
}
