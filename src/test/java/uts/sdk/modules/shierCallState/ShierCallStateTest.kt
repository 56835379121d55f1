/*
 * Checks the shierCallState exports under Robolectric. Each test starts a fresh activity
 * registered with UTSAndroid and makes sure the external storage root exists; file() writes a
 * 5-byte file there with a fixed modified time. Asynchronous functions are awaited with
 * awaitCallback. Their answers are anonymous UTSJSONObject subclasses, so field and list read
 * declared properties such as result or directorys by reflection.
 */
package uts.sdk.modules.shierCallState

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.CallLog
import android.provider.Settings
import android.telephony.TelephonyManager
import calllog.CallLogProvider
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import uts.sdk.modules.awaitCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ShierCallStateTest {
    private lateinit var activity: Activity
    private lateinit var storage: File
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val time = "2026-01-02 03:04:05"
    /**
     * The fixed time in epoch milliseconds, parsed in the default time zone like the code under
     * test; file() and the interval cases take their offsets from it.
     */
    private val timestamp = format.parse(time).time

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.hostActivity = activity
        storage = Environment.getExternalStorageDirectory().apply { mkdirs() }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, which for these answers is the
     * anonymous object that declares the field.
     */
    private fun field(owner: Any?, name: String): Any? = owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Suppress("UNCHECKED_CAST")
    private fun <T> list(owner: Any?, name: String) = field(owner, name) as UTSArray<T>

    /**
     * Every file holds the five bytes of audio, which the size assertion relies on, and its
     * modified time defaults to timestamp.
     */
    private fun file(path: String, modified: Long = timestamp) = File(storage, path).apply {
        parentFile.mkdirs()
        writeText("audio")
        setLastModified(modified)
    }

    @Test
    fun callStateChangesReachTheCallback() {
        val states = ArrayList<String>()
        // Arguments are compared as their JSON strings.
        onCallStateChange(UTSCallback { args -> states.add(args[0].toString()) })
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "123")
        // Registration itself yields the idle state with a null number before the ringing change
        // arrives.
        assertEquals(listOf("""{"state":0,"number":null}""", """{"state":1,"number":"123"}"""), states)
    }

    @Test
    fun callLogsAreFilteredByDateAndNumberNewestFirst() {
        // With no call-log provider installed, the answer is an empty list, not an error.
        assertTrue(list<Any>(awaitCallback { getCallLogs("0", "138", it) }, "result").isEmpty())
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        for ((number, date) in listOf("13800001111" to 1_000L, "13800002222" to 3_000L, "10086" to 4_000L, "13800003333" to 5_000L)) {
            activity.contentResolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
                put(CallLog.Calls.NUMBER, number); put(CallLog.Calls.DATE, date); put(CallLog.Calls.DURATION, 9); put(CallLog.Calls.TYPE, 1)
            })
        }
        // CloseGuard is reset first, so any error reported afterward comes from getCallLogs
        // leaving its cursor unclosed.
        ShadowCloseGuard.reset()
        val calls = list<Any>(awaitCallback { getCallLogs("3000", "138", it) }, "result")
        assertTrue(ShadowCloseGuard.getErrors().isEmpty())
        // Only dates at or after 3000 ms with 138 in the number pass, newest first: 5000, then
        // 3000. 13800001111 is older, and 10086 fails the number filter.
        assertEquals(listOf("13800003333", "13800002222"), calls.map { field(it, "number") })
        // Each entry prints the number, the date formatted to the second, the duration and the
        // type.
        assertEquals("""{"number":"13800003333","date":"${format.format(Date(5_000))}","duration":9,"type":1}""", calls[0].toString())
    }

    @Test
    fun pathFilesListFoldersWithCountsOrFilesByLowerCaseSuffix() {
        // The listing is not recursive: d.mp3 inside inner shows only in inner's counts, and the
        // missing path adds nothing.
        file("calls/a.mp3"); file("calls/B.MP3"); file("calls/c.txt"); file("calls/inner/d.mp3"); File(storage, "calls/empty").mkdirs()
        val paths = utsArrayOf(File(storage, "missing").path, File(storage, "calls").path)
        val system = list<CdFileType>(awaitCallback {
            getPathFilesByJs(PathFilesParamsJSONObject().apply { this.paths = paths; type = "system"; suffixs = utsArrayOf(".mp3"); callback = it })
        }, "result")
        // Type system lists folders with file/folder counts (inner 1/0, empty 0/0) and files
        // matching .mp3 in any case; c.txt is left out.
        assertEquals(setOf("a.mp3", "B.MP3", "inner:1/0", "empty:0/0"), system.map { if (it.isDir) "${it.name}:${it.fileCount}/${it.folderCount}" else it.name }.toSet())
        // Type file keeps only direct files; .MP3 in the suffix list adds nothing beyond .mp3.
        val bySuffix = list<CdFileType>(awaitCallback { getPathFiles(PathFilesParams(paths, "file", utsArrayOf(".mp3", ".MP3", ".txt"), it)) }, "result")
        assertEquals(setOf("a.mp3", "B.MP3", "c.txt"), bySuffix.map { it.name }.toSet())
        // Every file is five bytes, so any entry's size is 5.
        assertEquals(5L, bySuffix[0].size)
        // Names are lower-cased before matching but suffixes are not, so an upper-case suffix on
        // its own matches nothing.
        val upperCase = list<CdFileType>(awaitCallback { getPathFiles(PathFilesParams(paths, "file", utsArrayOf(".MP3"), it)) }, "result")
        assertTrue(upperCase.isEmpty())
    }

    @Test
    fun copyFileToLocalCopiesOnAndroidQAndGivesTheSourceElsewhere() {
        val source = file("rec/call.m4a").path
        val local = File(activity.filesDir, "local").apply { mkdirs() }
        // At the SDK level Robolectric runs this test on, the answer is the source path unchanged.
        assertEquals(source, awaitCallback { callback -> copyFileToLocal(source, local.path) { callback(it) } })
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is static and shared with later tests, hence the restore in finally.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            val copy = awaitCallback { callback -> copyFileToLocal(source, local.path) { callback(it) } }
            // At Q the file is copied into the given folder under its own name, with its contents.
            assertEquals(File(local, "call.m4a").path, copy)
            assertEquals("audio", File(copy as String).readText())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun recordFilesSearchTheUsualAndAddedFoldersForAudio() {
        // a.M4A shows that extensions match in any case; b.txt is not audio, and d.mp3 sits one
        // level too deep to be found.
        file("Recordings/Call/a.M4A"); file("Recordings/Call/b.txt"); file("mine/c.amr"); file("mine/deeper/d.mp3")
        val answer = awaitCallback { getRecordFiles(RecordFileParams(utsArrayOf(File(storage, "mine").path)), it) }
        val directorys = list<String>(answer, "directorys")
        // The usual folders come first and the added one last.
        assertEquals(File(storage, "Recordings/Call").path, directorys[0])
        assertEquals(File(storage, "mine").path, directorys.last())
        val files = list<FileInfoType>(answer, "files")
        assertEquals(setOf("a.M4A", "c.amr"), files.map { it.name }.toSet())
        // lastModDate uses FileToObject's pattern, so it equals the formatted fixed time.
        assertEquals(time, files[0].lastModDate)
    }

    @Test
    fun sdAudioFileFindsARecordingWithinTheIntervalAnywhereOutsideAndroidAndHiddenFolders() {
        // Files under Android and under dot folders are never searched, and late.mp3 at +30 001 ms
        // lies 1 ms beyond the 30 s interval, so nothing is found.
        file("Android/media/skipped.mp3"); file(".hidden/skipped.mp3"); file("far/late.mp3", timestamp + 30_001)
        assertEquals("{}", field(awaitCallback { getSdAudioFile(SdAudioFileParams(time, 30), it) }, "result").toString())
        // At exactly −30 000 ms the boundary is included, and the search reaches two folders deep.
        file("a/b/edge.mp3", timestamp - 30_000)
        val found = field(awaitCallback { getSdAudioFile(SdAudioFileParams(time, 30), it) }, "result") as FileInfoType
        assertEquals(File(storage, "a/b/edge.mp3").path, found.absolutePath)
        // An unparsable time yields the empty result rather than an error.
        assertEquals("{}", field(awaitCallback { getSdAudioFile(SdAudioFileParams("not a time", 30), it) }, "result").toString())
    }

    @Test
    fun fileInfoGivesTheFirstGivenFileWithinTheInterval() {
        // Each FileInfoType gets the date string for both arguments, so its name shows which entry
        // was chosen.
        fun info(vararg dates: String) = field(awaitCallback { callback ->
            getFileInfo(FileInfoParams(time, 30, FilesType(utsArrayOf(), utsArrayOf(*dates.map { FileInfoType(it, it) }.toTypedArray()))), callback)
        }, "result")
        // 31 s after the fixed time is outside the 30 s interval.
        assertEquals("{}", info("2026-01-02 03:04:36").toString())
        // Both the entry 30 s before and the exact one qualify; find returns the one earlier in
        // the list.
        assertEquals("2026-01-02 03:03:35", (info("2026-01-02 03:04:36", "2026-01-02 03:03:35", time) as FileInfoType).name)
    }

    @Test
    fun autoRecordMatchesEqualOrDifferingSettingsAndNeverAbsentOnes() {
        val resolver = activity.contentResolver
        Settings.System.putInt(resolver, "record_on", 1)
        Settings.Secure.putInt(resolver, "record_mode", 2)
        Settings.Global.putInt(resolver, "record_off", 0)
        // Each query first lists an absent system key with eqs false. That key throws
        // SettingNotFoundException and is skipped, so the result rests on the second entry alone.
        fun auto(position: String, key: String, eq: Boolean, value: Number) = isAutoRecordByJs(AuthRecordParamsJSONObject().apply {
            positions = utsArrayOf("system", position); keys = utsArrayOf("absent", key); eqs = utsArrayOf(false, eq); values = utsArrayOf(1, value)
        })
        // The stored 1 matches when asked to equal 1, and does not when asked to equal 0.
        assertTrue(auto("system", "record_on", true, 1))
        assertFalse(auto("system", "record_on", true, 0))
        // eqs false matches when the stored 2 differs from 1, and not when it is compared with 2.
        assertTrue(auto("secure", "record_mode", false, 1))
        assertFalse(auto("secure", "record_mode", false, 2))
        assertTrue(auto("global", "record_off", true, 0))
        // An absent key never matches, even when only a difference is asked for.
        assertFalse(auto("global", "absent", false, 1))
    }

    @Test
    fun recordSettingOpensTheFirstSettingsPageThePhoneHas() {
        val names = utsArrayOf("com.a", "com.b")
        val paths = utsArrayOf("com.a.Settings", "com.b.Settings")
        // Neither component resolves yet, so nothing starts and the answer is false.
        assertFalse(openRecordSettingByJs(SettingParamsJSONObject().apply { this.names = names; this.paths = paths }))
        // Registering only com.b makes the second pair the first one that resolves.
        shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName("com.b", "com.b.Settings"))
        assertTrue(openRecordSetting(SettingParams(names, paths)))
        assertEquals(ComponentName("com.b", "com.b.Settings"), shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun settingsPagesReportWhenTheUserComesBack() {
        // Gives Environment an external storage directory before isExternalStorageManager is
        // consulted.
        ShadowEnvironment.addExternalDir("external")
        val heard = ArrayList<String>()
        fun options(name: String) = InfoOptions({ heard.add("$name success") }, { heard.add("$name fail") }, { heard.add("$name complete") })
        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        // MODE_ERRORED and then MODE_ALLOWED for all-files access give fail and then success, each
        // followed by complete.
        for (mode in listOf(AppOpsManager.MODE_ERRORED, AppOpsManager.MODE_ALLOWED)) {
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid, activity.packageName, mode)
            openExternalStorageSetting(options("storage"))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
            UTSAndroid.dispatchAppActivityResult(started.requestCode, Activity.RESULT_OK, null)
        }
        openBackgroundPopupSetting(options("popup"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The popup page is the app's details page, addressed by a package: URI.
        assertEquals("package:" + activity.packageName, started.intent.dataString)
        UTSAndroid.dispatchAppActivityResult(started.requestCode, Activity.RESULT_OK, null)
        // The repeated result is ignored because the first one cleared the slot, so popup reports
        // once and the slot ends null.
        UTSAndroid.dispatchAppActivityResult(started.requestCode, Activity.RESULT_OK, null)
        assertEquals(listOf("storage fail", "storage complete", "storage success", "storage complete", "popup success", "popup complete"), heard)
        assertNull(Global1.callback_openBackgroundPopupSetting)
    }
}
