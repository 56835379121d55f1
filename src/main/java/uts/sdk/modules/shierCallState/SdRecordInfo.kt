/*
 * Finds a recording-type file on external storage whose modification time is within interval
 * seconds of a given time, and reports it through a callback. run gathers the visible top-level
 * folders other than Android and hands them to collectRecordFiles. That method walks them
 * depth-first and appends matches to the shared recordFiles list. run then calls back with the
 * first match or an empty object, and any error during the walk, including an unparsable time,
 * gives an empty result.
 */
package uts.sdk.modules.shierCallState

import android.os.Environment

import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.lastIndexOf
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.times
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.utsArrayOf

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat

class SdRecordInfo: java.lang.Runnable {
    /**
     * Matches from every recursive call accumulate here. The list is never cleared, so a second
     * run on the same instance keeps earlier entries.
     */
    var recordFiles: UTSArray<FileInfoType> = UTSArray<FileInfoType>();
    var time: String;
    var interval: Number;
    var callback:  UTSCallback;
    constructor(time: String, interval: Number, callback: UTSCallback) {
        this.time =time;
        this.interval = interval;
        this.callback = callback;
    }
    override fun run(): Unit {
        try {
            var paths: UTSArray<String> = UTSArray<String>();
            // If listFiles returns null, the loop throws and the catch replies with an empty
            // result.
            val filePaths = Environment.getExternalStorageDirectory().listFiles();
            for (file in filePaths) {
                val isDirectory : Boolean = file.isDirectory();
                val path : String = file.absolutePath;
                val hidden : Boolean = file.isHidden();
                val name : String = file.name;
                if (isDirectory && name.equals("Android") == false && hidden == false) {
                    paths.push(path);
                }
            }
            this.collectRecordFiles(paths);
            
            this.callback(object : UTSJSONObject() {
                var result: IUTSObject;
                init {
                    // Matches follow listFiles order, which java.io.File does not guarantee, so
                    // with several matches the one returned can vary.
                    if (recordFiles.length > 0) {
                        this.result = recordFiles.get(0);
                    } else {
                        this.result = UTSJSONObject();
                    }
                }
            });
        } catch(e: Throwable) {
            console.log(e, " at uni_modules/shier-callState/utssdk/app-android/sdRecordInfo.uts:41");
            this.callback(object : UTSJSONObject() {
                var result = UTSJSONObject()
            });
        }
    }
    
    @Throws(ParseException::class)
    fun collectRecordFiles(paths: UTSArray<String>): Unit {
        for (rootPath in paths) {
            val file = File(rootPath);
            if (file.exists()) {
                // A null listing skips this root instead of failing.
                val files: Array<File> = file.listFiles() ?: continue;
                for (file in files) {
                    val isDirectory = file.isDirectory;
                    val path = file.getAbsolutePath();
                    val isHidden = file.isHidden;
                    val name = file.getName();
                    // Recursion runs before this entry's own extension check, so files inside a
                    // folder are collected first. A directory whose name has a matching suffix is
                    // then tested like a file.
                    if (isDirectory && !name.equals("Android") && !isHidden) {
                        this.collectRecordFiles(utsArrayOf(path));
                    }
                    val extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                    val commonExtensions = getCommonExtensions();
                    if (commonExtensions.indexOf(extension) != -1) {
                        val accessTime = file.lastModified();
                        // The time is parsed again for every extension match, in the default time
                        // zone. A ParseException goes up to run, which replies with an empty
                        // result.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        val currentDate = sdf.parse(this.time);
                        val timestamp = currentDate.getTime();
                        val gapTime = Math.abs(accessTime - timestamp);
                        // interval is in seconds: with interval 5 the window is 5000 ms either
                        // side, so a file modified 3000 ms after the time matches. The equality
                        // test only adds matches when interval is negative, since a zero gap
                        // passes otherwise.
                        if (gapTime <= 1000 * this.interval || accessTime == timestamp) {
                            this.recordFiles.push(FileToObject(file));
                        }
                    }
                }
            }
        }
    }
}
