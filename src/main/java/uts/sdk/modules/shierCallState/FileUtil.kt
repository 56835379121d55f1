/*
 * Helpers for the recording search. They count a folder's direct files and subfolders, turn a File
 * into a FileInfoType with its modified time formatted to the second, and list the candidate
 * recording folders and the audio extensions.
 */
package uts.sdk.modules.shierCallState

import android.os.Environment
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

// [files, folders] directly inside the folder
fun numberOfFiles(dir: File): UTSArray<Number> {
	// listFiles gives null for a missing or unreadable folder, which counts as empty and yields
	// [0, 0]; a.mp3 plus a folder inner/ yields [1, 1].
	val children = dir.listFiles() ?: arrayOf()
	val folders = children.count { it.isDirectory() }
	return utsArrayOf(children.size - folders, folders)
}

fun FileToObject(file: File): FileInfoType {
	return FileInfoType(
		SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified())),
		file.name,
		file.absolutePath
	)
}

// The usual call-recording folders under external storage, then the added ones
fun getRecordDirectorys(addSearchDirectorys: UTSArray<String>): UTSArray<String> {
	val root = Environment.getExternalStorageDirectory().absolutePath
	val directorys = utsArrayOf(
		"$root/Recordings/Call",
		"$root/Record/Call",
		"$root/Sounds/CallRecord",
		"$root/MIUI/sound_recorder/call_rec",
		"$root/Music/Recordings/Call Recordings"
	)
	// The added folders go after the five fixed paths, so they are searched last; duplicates are
	// kept.
	directorys.addAll(addSearchDirectorys)
	return directorys
}

// 录音文件的常见扩展名
fun getExtensions(): UTSArray<String> {
	return utsArrayOf("mp3", "wav", "amr", "m4a", "aac", "3gp", "ogg", "opus")
}

fun getCommonExtensions(): UTSArray<String> = getExtensions()
