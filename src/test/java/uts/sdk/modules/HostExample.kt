/*
 * Runs every exported function of both modules once under Robolectric, playing the host. It builds
 * an activity that forwards results to UTSAndroid, registers it, and adds fake audio devices and
 * external storage. It then drives the SIP calls and the call-state helpers in the order a script
 * would. Order matters: register comes before the call, clearCallback follows the last call step,
 * and the call-log provider and the files are created just before the functions that read them.
 * Asynchronous answers are awaited through awaitCallback; synchronous ones are printed directly.
 */
package uts.sdk.modules

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioSystem
import android.os.Environment
import android.provider.CallLog
import android.provider.Settings
import android.telephony.TelephonyManager
import calllog.CallLogProvider
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.utsArrayOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.setField
import uts.sdk.modules.ddLinphone.*
import uts.sdk.modules.shierCallState.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The host's activity: it hands activity results back to the framework, as the real host does. */
class HostActivity : Activity() {
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding, the receiveResult calls at the end of run() would not reach
        // onSettingResult, and the settings callbacks would never print.
        UTSAndroid.dispatchAppActivityResult(requestCode, resultCode, data)
    }
}

// The builder knows output types alone, so a microphone's port is given its input type by hand.
fun audioDevice(type: Int): AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().setType(type).build().also {
    // Only the built-in microphone is patched; the Bluetooth and wired devices added later keep
    // the type the builder gave them.
    if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC) setField(getField<Any>(it, "mPort"), "mType", AudioSystem.DEVICE_IN_BUILTIN_MIC)
}

// Starts a job that answers once, on another thread, and gives what its callback got.
fun awaitCallback(start: (UTSCallback) -> Unit): Any? {
    // A capacity of 1 suits jobs that answer once; the callback's put runs on the job's worker
    // thread.
    val answer = ArrayBlockingQueue<Array<out Any?>>(1)
    start(UTSCallback { args -> answer.put(args) })
    // poll waits up to 10 s; on timeout it gives null and !! throws, so a job that never answers
    // fails the run instead of hanging it. Only the callback's first argument is returned, or null
    // if it got none.
    return answer.poll(10, TimeUnit.SECONDS)!!.firstOrNull()
}

/**
 * The example host: plays the framework's part and calls each exported function once, as the script side
 * would, printing what each callback and return gives. Run it with `mvn -q test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Prints every argument, for callbacks that may fire many times, such as call states.
     */
    private fun printer(label: String) = UTSCallback { args -> println("$label: ${args.joinToString()}") }

    private fun await(label: String, start: (UTSCallback) -> Unit) = println("$label: ${awaitCallback(start)}")

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Set before any exported function runs, because the code under test reaches the activity
        // and the app context only through UTSAndroid.
        UTSAndroid.hostActivity = activity
        ShadowEnvironment.addExternalDir("external")
        val audio = shadowOf(activity.getSystemService(AudioManager::class.java))
        // The false flag adds these devices without notifying audio-device callbacks; the devices
        // added later pass true so that listeners hear them.
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), false)
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), false)
        audio.addInputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_MIC), false)

        initSDKByJs()
        // Waits up to 500 × 10 ms = 5 s for the core that initSDKByJs starts to appear in mCore;
        // after that the loop keeps iterating but no longer sleeps.
        for (wait in 1..500) if (mCore == null) Thread.sleep(10)
        println("initSDK: core started")
        registerByJs(RegisterOptionsJSONObject().apply {
            username = "1001"; passwd = "secret"; domain = "sip.example.com"; transport = "TLS"
            success = printer("register / unregister")
        })
        outgoingCallByJs(OutgoingCallOptionsJSONObject().apply {
            // The header string is split on commas into name:value pairs; as DdLinphoneTest shows,
            // the entry without a colon is dropped, so only X-Ext is sent.
            phone = "1002"; customHeadersStr = "X-Ext:42,malformed"
            success = printer("outgoingCall / terminateCall")
            audioUpdate = printer("audioUpdate")
        })
        println("getSpeakerState: ${getSpeakerStateByJs()}")
        toggleSpeakerByJs()
        // Routing moves the input 200 ms after the output, so 300 ms lets both settle before the
        // state is read.
        Thread.sleep(300)
        println("toggleSpeaker, getSpeakerState: ${getSpeakerStateByJs()}")
        println("getMicMuteState: ${getMicMuteStateByJs()}")
        toggleMicMuteByJs()
        println("toggleMicMute, getMicMuteState: ${getMicMuteStateByJs()}")
        println("micAuthorized: ${micAuthorizedByJs()}")
        println("getIsBluetooth: ${getIsBluetoothByJs()}")
        println("plugging in a Bluetooth headset")
        // Notified additions fire audioUpdate, and once both Bluetooth SCO directions are present
        // getIsBluetooth turns true.
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO), true)
        audio.addInputDevice(audioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO), true)
        println("getIsBluetooth: ${getIsBluetoothByJs()}")
        // Code 0 routes to Bluetooth now that it exists; without Bluetooth, DdLinphoneTest shows
        // the same code landing on the earpiece (1).
        switchAudioPlayByJs(0)
        Thread.sleep(300)
        println("switchAudioPlay(0), getCurrentAudioPlay: ${getCurrentAudioPlayByJs()}, input: ${mCore!!.currentCall!!.inputAudioDevice.type}")
        // These run before clearCallback, so their state changes still print.
        terminateCallByJs()
        unregisterByJs()
        clearCallbackByJs()
        println("clearCallback: plugging in a wired headset, no callback follows")
        // Added with notification on, this device would fire audioUpdate had clearCallback not
        // dropped it.
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADSET), true)

        // Registers CallLogProvider under the call log authority, so the inserts below and
        // getCallLogs's query reach it; without it getCallLogs answers an empty result.
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        // Dates are in milliseconds. With the 1500 lower bound and the 138 filter below, only
        // 13800002222 (date 2000) qualifies: 13800001111 is too old and 10086 fails the number
        // filter.
        for ((number, date) in listOf("13800001111" to 1_000L, "13800002222" to 2_000L, "10086" to 3_000L)) {
            activity.contentResolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
                put(CallLog.Calls.NUMBER, number); put(CallLog.Calls.DATE, date)
                put(CallLog.Calls.DURATION, 30); put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE)
            })
        }
        // The printer first shows the idle state given on registration, then the ringing state
        // with its number once the shadow changes it.
        onCallStateChange(printer("onCallStateChange"))
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111")
        await("getCallLogs") { getCallLogs("1500", "138", it) }

        val storage = Environment.getExternalStorageDirectory()
        // Recordings/Call is the first of the usual folders that getRecordDirectorys lists;
        // MyRecorder is searched only because getRecordFiles is given it as an added folder.
        val calls = File(storage, "Recordings/Call").apply { mkdirs() }
        File(calls, "call_13800001111.m4a").writeText("audio")
        File(calls, "notes.txt").writeText("text")
        File(calls, "old").mkdirs()
        val added = File(storage, "MyRecorder").apply { mkdirs() }
        // The upper-case extension still counts as audio for getRecordFiles, as ShierCallStateTest
        // shows.
        File(added, "call_10086.AMR").writeText("audio")
        // Type system on the storage root lists its folders with file and folder counts, plus any
        // root files ending in .m4a, of which there are none here.
        await("getPathFiles system") { callback ->
            getPathFilesByJs(PathFilesParamsJSONObject().apply {
                paths = utsArrayOf(storage.absolutePath); type = "system"; suffixs = utsArrayOf(".m4a"); this.callback = callback
            })
        }
        // Type file lists only the direct files whose lower-cased names end in a given suffix, so
        // notes.txt and the old folder are left out.
        await("getPathFiles by suffix") { getPathFiles(PathFilesParams(utsArrayOf(calls.absolutePath), "file", utsArrayOf(".m4a"), it)) }
        // copyFileToLocal takes a plain Kotlin callback, so the UTSCallback is wrapped. The answer
        // is the copy's path with SDK_INT set to Q, and the source path at the SDK level
        // ShierCallStateTest starts with.
        await("copyFileToLocal") { callback ->
            copyFileToLocal(File(calls, "call_13800001111.m4a").absolutePath, activity.filesDir.absolutePath) { callback(it) }
        }
        await("getRecordFiles") { getRecordFiles(RecordFileParams(utsArrayOf(added.absolutePath)), it) }
        // now is formatted to the second and the files were just written, so a 60 s interval (60
        // 000 ms either side) takes them in.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        await("getSdAudioFile") { getSdAudioFile(SdAudioFileParams(now, 60), it) }
        val known = FileToObject(File(calls, "call_13800001111.m4a"))
        // getFileInfo answers on the calling thread, so a printer is enough. It reads only the
        // FilesType's file list, and known's modified time lies within the interval.
        getFileInfo(FileInfoParams(now, 60, FilesType(utsArrayOf(calls.absolutePath), utsArrayOf(known))), printer("getFileInfo"))

        // Storing 1 and asking for equality (eqs true) with value 1 makes isAutoRecord return
        // true.
        Settings.System.putInt(activity.contentResolver, "button_auto_record_call", 1)
        println("isAutoRecord: " + isAutoRecordByJs(AuthRecordParamsJSONObject().apply {
            positions = utsArrayOf("system"); keys = utsArrayOf("button_auto_record_call"); eqs = utsArrayOf(true); values = utsArrayOf(1)
        }))
        // Only the second package and activity pair is registered, so openRecordSetting skips the
        // first pair and starts this one.
        shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName("com.android.phone", "com.android.phone.CallRecordSetting"))
        println("openRecordSetting: " + openRecordSettingByJs(SettingParamsJSONObject().apply {
            names = utsArrayOf("com.example.dialer", "com.android.phone")
            paths = utsArrayOf("com.example.dialer.RecordSetting", "com.android.phone.CallRecordSetting")
        }) + ", started " + shadowOf(activity).nextStartedActivity.component)

        val settings = mapOf(
            "openExternalStorageSetting" to openExternalStorageSetting,
            "openBackgroundPopupSetting" to openBackgroundPopupSetting
        )
        // Each opener stores its options and starts the page for a result; receiveResult then
        // routes RESULT_CANCELED (0) through HostActivity to onSettingResult. The storage page
        // prints success or fail and then complete; the popup page always prints success and then
        // complete.
        for ((label, open) in settings) {
            open(InfoOptions({ println("$label success: $it") }, { println("$label fail: $it") }, { println("$label complete: $it") }))
            val started = shadowOf(activity).nextStartedActivityForResult
            println("$label opened ${started.intent.action} ${started.intent.data}; the user comes back")
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        }
    }
}
