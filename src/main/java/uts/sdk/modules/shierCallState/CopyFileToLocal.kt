/*
 * Passes to the callback a path to use for a recording. On Android versions other than Q this is
 * recordPath unchanged. On Q the file is copied into the toPath folder under its own name and the
 * copy's absolute path is passed. If the target can't be created or copying throws, recordPath is
 * passed instead.
 */
package uts.sdk.modules.shierCallState

import android.os.Build
import io.dcloud.uts.console
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

open class CopyFileToLocal (
	var recordPath: String,
	var toPath: String,
	var callback: Function1<String, Unit>,
) : Runnable {
	override fun run(): Unit {
		
		// 适配 AndroidQ 以及曲线救国方案
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
			this.callback(this.recordPath);
			return;
		};

		var srcFile = File(this.recordPath);
		var desFile = File(File(this.toPath), srcFile.name);
		try {
			if (!desFile.exists()) {
				if (!desFile.createNewFile()) {
					this.callback(this.recordPath);
					return;
				}
			}
			// An existing target is overwritten from its start, and use closes both streams even
			// when an error is thrown.
			FileInputStream(srcFile).use { inputStream ->
			FileOutputStream(desFile).use { fileOutputStream ->
				var data = ByteArray(1024)
				var len = 0;
				while (true) {
					len = inputStream.read(data);
					if (len <= 0) {
						break;
					}
					fileOutputStream.write(data, 0, len);
				}
			} }

			this.callback(desFile.getAbsolutePath());
		}
		catch (err: Throwable) {
			console.log(err, " at uni_modules/shier-callState/utssdk/app-android/index.uts:507");

			// 出现异常直接返回源文件
			this.callback(this.recordPath);
			return;
		}
	}
	
	
}
