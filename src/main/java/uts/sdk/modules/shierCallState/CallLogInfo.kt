/*
 * Runs as a Runnable that queries the device call log for calls on or after a given time whose
 * number contains given text, newest first. It reports them to the callback as {result: [...]},
 * and each item holds number, formatted date, duration and type. Any failure, such as no activity
 * or a null cursor, is logged and reported as an empty result.
 */
package uts.sdk.modules.shierCallState

import android.database.Cursor
import android.provider.CallLog
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import java.text.SimpleDateFormat
import java.util.Date

open class CallLogInfo : Runnable {
	var callback: UTSCallback
	var date: String
	var phone: String

	constructor(uniJSCallback: UTSCallback, date: String, phone: String) {
		this.callback = uniJSCallback
		this.date = date
		this.phone = phone
	}

	override fun run(): Unit {
		try {
			var callLogs = UTSArray<Any>();
			// DATE holds epoch milliseconds, so date must be such a value as text, e.g.
			// "1700000000000"; the %phone% pattern matches that text anywhere in the number.
			val selection = CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.NUMBER + " LIKE ?";
			val selectionArgs = utsArrayOf(
				this.date,
				"%${this.phone}%"
			);
			var cursor = UTSAndroid.getUniActivity()!!.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs.toKotlinList().toTypedArray(), CallLog.Calls.DATE+" DESC") as Cursor;
			//通话记录的格式日期
			val format = SimpleDateFormat("yyy-MM-dd HH:mm:ss");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// The object's fields are read from the cursor's current row when it is built,
					// so each pushed item is a snapshot of one row.
					callLogs.push(object : UTSJSONObject() {
						var number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER))
						var date = format.format(Date(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))))
						var duration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION))
						var type = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE))
					});
				}
			}
			cursor.close();
			
			
			this.callback(object : UTSJSONObject() {
				var result = callLogs
			});
		} catch (err: Throwable) {
			// To the caller a failure looks the same as a query with no matches.
			this.callback(object : UTSJSONObject() {
				var result = UTSArray<Any>()
			});
			console.log(err, " at uni_modules/shier-callState/utssdk/app-android/callLogInfo.uts:68");
		}
	}
	
	
}
