/*
 * Exposes the module's script-facing functions. Work on call logs or the file system is handed to
 * a new Thread on each call, together with the caller's callback, so answers arrive on that worker
 * thread. getFileInfo, isAutoRecord and openRecordSetting answer on the calling thread. The two
 * settings openers store their InfoOptions in Global1 and start the page for a result under their
 * own request code; onSettingResult answers and clears that slot when the result comes back
 * through UTSAndroid.
 */
package uts.sdk.modules.shierCallState

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.times
import java.text.SimpleDateFormat

/**
 * These codes tell onSettingResult which stored InfoOptions to answer, so they must differ from
 * each other.
 */
const val REQUEST_CODE_EXTERNAL_STORAGE_SETTING = 1001
const val REQUEST_CODE_BACKGROUND_POPUP_SETTING = 1002

/**
 * Each call replaces the callback on the one listener kept in Global1, so only the latest callback
 * hears changes; the tests show an idle answer (state 0, number null) right after registration.
 */
val onCallStateChange: (callback: UTSCallback) -> Unit = fun (callback: UTSCallback): Unit {
	(Global1.mPhoneStateListener as CallStateListener).stateCallback = callback
	val telephonyManager = UTSAndroid.getAppContext()!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
	telephonyManager.listen(Global1.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
}

val getCallLogs: (date: String, phone: String, callback: UTSCallback) -> Unit = fun (date: String, phone: String, callback: UTSCallback): Unit {
	Thread(CallLogInfo(callback, date, phone)).start()
}

val getPathFiles: (params: PathFilesParams) -> Unit = fun (params: PathFilesParams): Unit {
	Thread(CdFiles(params.paths, params.type, params.suffixs, params.callback)).start()
}

val copyFileToLocal: (recordPath: String, toPath: String, callback: (String) -> Unit) -> Unit = fun (recordPath: String, toPath: String, callback: (String) -> Unit): Unit {
	Thread(CopyFileToLocal(recordPath, toPath, callback)).start()
}

val getRecordFiles: (params: RecordFileParams, callback: UTSCallback) -> Unit = fun (params: RecordFileParams, callback: UTSCallback): Unit {
	Thread(RecordFiles(params.addSearchDirectorys, callback)).start()
}

val getSdAudioFile: (params: SdAudioFileParams, callback: UTSCallback) -> Unit = fun (params: SdAudioFileParams, callback: UTSCallback): Unit {
	Thread(SdRecordInfo(params.time, params.interval, callback)).start()
}

val getFileInfo: (params: FileInfoParams, callback: UTSCallback) -> Unit = fun (params: FileInfoParams, callback: UTSCallback): Unit {
	// SdRecordInfo's rule: modified within interval seconds of time
	val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
	val timestamp = sdf.parse(params.time).getTime()
	// With interval 30 a file may lie 30 000 ms either way, boundary included; entries with no
	// lastModDate are skipped, and the first match in list order wins.
	val file = params.files.files.find { it -> it.lastModDate != null && Math.abs(sdf.parse(it.lastModDate!!).getTime() - timestamp) <= 1000 * params.interval }
	callback(object : UTSJSONObject() {
		// With no match the result is an empty UTSJSONObject, which prints as {}.
		var result: IUTSObject = file ?: UTSJSONObject()
	})
}

val isAutoRecord: (params: AuthRecordParams) -> Boolean = fun (params: AuthRecordParams): Boolean {
	val resolver = UTSAndroid.getAppContext()!!.contentResolver
	// keys, positions, values and eqs are read in parallel by index, and the first entry that
	// matches returns true.
	for (i in 0 until params.keys.size) {
		try {
			val value = when (params.positions[i]) {
				"system" -> Settings.System.getInt(resolver, params.keys[i])
				"secure" -> Settings.Secure.getInt(resolver, params.keys[i])
				"global" -> Settings.Global.getInt(resolver, params.keys[i])
				else -> continue
			}
			// eqs[i] chooses the test: true needs the stored value to equal values[i], false needs
			// it to differ. With stored 2, values[i] 1 and eqs[i] false, (2 == 1) == false holds,
			// so the entry matches.
			if ((value == params.values[i].toInt()) == params.eqs[i]) return true
		} catch (e: Settings.SettingNotFoundException) {
			// 设置项不存在时不匹配
		}
	}
	return false
}

val openRecordSetting: (params: SettingParams) -> Boolean = fun (params: SettingParams): Boolean {
	val activity = UTSAndroid.getUniActivity()!!
	for (i in 0 until params.names.size) {
		// Each names[i]/paths[i] pair is a package and an activity class; only the first pair the
		// package manager resolves is started, and false means none resolved.
		val intent = Intent().setComponent(ComponentName(params.names[i], params.paths[i]))
		if (intent.resolveActivityInfo(activity.packageManager, 0) != null) {
			activity.startActivity(intent)
			return true
		}
	}
	return false
}

// Answers the settings page opened last for each request code, once, when the user comes back
private fun onSettingResult(requestCode: Int, resultCode: Int, data: Intent?) {
	if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_SETTING) {
		// Reading and clearing the slot before answering means a repeated result for the same code
		// finds null and returns at once.
		val options = Global1.callback_openExternalStorageSetting ?: return
		Global1.callback_openExternalStorageSetting = null
		// Storage success is judged by the all-files-access state, not by resultCode, which is
		// only passed along.
		if (Environment.isExternalStorageManager()) options.success?.invoke(resultCode) else options.fail?.invoke(resultCode)
		options.complete?.invoke(resultCode)
	} else if (requestCode == REQUEST_CODE_BACKGROUND_POPUP_SETTING) {
		val options = Global1.callback_openBackgroundPopupSetting ?: return
		Global1.callback_openBackgroundPopupSetting = null
		options.success?.invoke(resultCode)
		options.complete?.invoke(resultCode)
	}
}

/**
 * Keeps onSettingResult from being added to UTSAndroid more than once in the process.
 */
private var settingResultListened = false

private fun openAppSetting(action: String, requestCode: Int) {
	val activity = UTSAndroid.getUniActivity()!!
	if (!settingResultListened) {
		UTSAndroid.onAppActivityResult(::onSettingResult)
		settingResultListened = true
	}
	activity.startActivityForResult(Intent(action, Uri.parse("package:" + activity.packageName)), requestCode)
}

val openExternalStorageSetting: (options: InfoOptions) -> Unit = fun (options: InfoOptions): Unit {
	// Opening again before the user returns overwrites the stored options, so only the latest ones
	// are answered.
	Global1.callback_openExternalStorageSetting = options
	openAppSetting(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, REQUEST_CODE_EXTERNAL_STORAGE_SETTING)
}

val openBackgroundPopupSetting: (options: InfoOptions) -> Unit = fun (options: InfoOptions): Unit {
	Global1.callback_openBackgroundPopupSetting = options
	openAppSetting(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, REQUEST_CODE_BACKGROUND_POPUP_SETTING)
}

fun getPathFilesByJs(params: PathFilesParamsJSONObject) {
	getPathFiles(PathFilesParams(params.paths, params.type, params.suffixs, params.callback))
}

fun isAutoRecordByJs(params: AuthRecordParamsJSONObject): Boolean {
	return isAutoRecord(AuthRecordParams(params.positions, params.keys, params.eqs, params.values))
}

fun openRecordSettingByJs(params: SettingParamsJSONObject): Boolean {
	return openRecordSetting(SettingParams(params.names, params.paths))
}
