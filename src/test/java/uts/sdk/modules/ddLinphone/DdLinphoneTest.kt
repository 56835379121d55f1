/*
 * Checks the ddLinphone exports under Robolectric against a freshly started core in each test.
 * Before each test an activity is registered with UTSAndroid, the earpiece, speaker and microphone
 * are added silently, mCore and registerUser are reset, and the test waits for initSDKByJs. Every
 * success callback adds its first argument to results, so assertions read the state codes in
 * order. Register reports 1 then 2, unregister 3 and a register without a core 4; an outgoing call
 * reports 3, 4, 5, 7 and 8, a call without a domain 13, and termination 14 then 19.
 */
package uts.sdk.modules.ddLinphone

import android.Manifest
import android.app.Activity
import android.media.AudioDeviceInfo
import android.media.AudioManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.Reason
import org.linphone.core.TransportType
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioManager
import uts.sdk.modules.audioDevice

@RunWith(RobolectricTestRunner::class)
class DdLinphoneTest {
    private lateinit var activity: Activity
    private lateinit var audio: ShadowAudioManager
    /**
     * Shared by every callback a test passes, in the order they fire; tests clear it before the
     * step they check.
     */
    private val results = ArrayList<Any?>()
    private val recorder = UTSCallback { args -> results.add(args.firstOrNull()) }

    @Before
    fun startCore() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.hostActivity = activity
        audio = shadowOf(activity.getSystemService(AudioManager::class.java))
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), false)
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), false)
        audio.addInputDevice(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_MIC), false)
        // mCore and registerUser are top-level and outlive each test, so they are cleared first;
        // otherwise the wait below would see the old core at once.
        mCore = null
        registerUser = null
        initSDKByJs()
        // Waits up to 5 s (500 × 10 ms) for initSDKByJs to set mCore.
        for (wait in 1..500) if (mCore == null) Thread.sleep(10)
    }

    /**
     * Transport and address default to null; the STUN server is always set, and the register test
     * reads it back.
     */
    private fun register(transport: String? = null, address: String? = null) = registerByJs(RegisterOptionsJSONObject().apply {
        username = "1001"; passwd = "secret"; domain = "sip.example.com"
        this.transport = transport; this.address = address; stunServer = "stun.example.com"; success = recorder
    })

    /**
     * phone and success are set before options runs, so a test may override them. No domain is
     * set, so the call goes to the registered domain, or fails when nothing is registered.
     */
    private fun call(options: OutgoingCallOptionsJSONObject.() -> Unit) =
        outgoingCallByJs(OutgoingCallOptionsJSONObject().apply { phone = "1002"; success = recorder; options() })

    /**
     * Casts every recorded result, so register answers must be cleared first or this throws
     * ClassCastException.
     */
    private fun states() = results.map { (it as OutgoingCallStateResult).state }

    // Routing switches the input 200 ms after the output.
    private fun route(change: () -> Unit) {
        change()
        // 500 ms leaves room beyond the 200 ms input delay.
        Thread.sleep(500)
    }

    @Test
    fun initSdkStartsOneCoreOnce() {
        val core = mCore
        // A second init must keep the running core, so the same instance is expected after 100 ms.
        initSDKByJs()
        Thread.sleep(100)
        assertSame(core, mCore)
        // The started core has echo cancellation off.
        assertFalse(core!!.isEchoCancellationEnabled)
    }

    @Test
    fun registerMakesTheDefaultAccountAndReportsItsStates() {
        register()
        // The identity becomes sip:user@domain and the server sip:domain.
        assertEquals(listOf<Any>(1, 2), results.map { (it as RegisterStateResult).state })
        val params = mCore!!.defaultAccount.params
        assertEquals("sip:1001@sip.example.com", params.identityAddress.asStringUriOnly())
        assertEquals("sip:sip.example.com", params.serverAddress.asStringUriOnly())
        assertEquals("stun.example.com", mCore!!.stunServer)
        results.clear()
        // With no core, register answers only state 4.
        mCore = null
        register()
        assertEquals(4, (results.single() as RegisterStateResult).state)
    }

    @Test
    fun registerChoosesTheTransportAndServer() {
        // Registering again in the same core replaces the default account each time. null and UDP
        // give Udp, TLS gives Tls, and both TCP and WS give Tcp; a given address becomes the
        // server in place of the domain.
        val chosen = listOf(null, "UDP", "TLS", "TCP", "WS").map { transport ->
            register(transport, "proxy.example.com:5061")
            mCore!!.defaultAccount.params.serverAddress
        }
        assertEquals(listOf(TransportType.Udp, TransportType.Udp, TransportType.Tls, TransportType.Tcp, TransportType.Tcp), chosen.map { it.transport })
        assertEquals("sip:proxy.example.com:5061", chosen[0].asStringUriOnly())
    }

    @Test
    fun unregisterClearsTheDefaultAccount() {
        register()
        unregisterByJs()
        // Unregister reports 3 and leaves the account with registering disabled.
        assertEquals(3, (results.last() as RegisterStateResult).state)
        assertFalse(mCore!!.defaultAccount.params.isRegisterEnabled)
    }

    @Test
    fun outgoingCallReportsEachStateWithTheCallId() {
        register()
        results.clear()
        var audioUpdates = 0
        // Of the three comma-separated entries only X-A:1 has exactly one colon; malformed has
        // none and X-B:2:3 has two, so both of those are dropped.
        call { customHeadersStr = "X-A:1,malformed,X-B:2:3"; audioUpdate = UTSCallback { audioUpdates++ } }
        assertEquals(listOf<Any>(3, 4, 5, 7, 8), states())
        val call = mCore!!.currentCall!!
        // The final answer carries the call log's call id.
        assertEquals(call.callLog.callId, (results.last() as OutgoingCallStateResult).callId)
        assertEquals("sip:1002@sip.example.com", call.remoteAddress.asStringUriOnly())
        assertEquals("1", call.params.getCustomHeader("X-A"))
        assertNull(call.params.getCustomHeader("malformed"))
        assertNull(call.params.getCustomHeader("X-B"))
        // One notified output device during the call gives exactly one audioUpdate.
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADPHONES), true)
        assertEquals(1, audioUpdates)
    }

    @Test
    fun outgoingCallTakesItsOwnDomainAndPrefersCustomHeaders() {
        register()
        call {
            // The call's own domain replaces the registered one, and the customHeaders array wins
            // over customHeadersStr, whose X-Str is never sent.
            domain = "other.example.com"; customHeadersStr = "X-Str:1"
            customHeaders = utsArrayOf(UTSJSONObject("headerName" to "X-Obj", "headerValue" to "2"))
        }
        val call = mCore!!.currentCall!!
        assertEquals("sip:1002@other.example.com", call.remoteAddress.asStringUriOnly())
        assertEquals("2", call.params.getCustomHeader("X-Obj"))
        assertNull(call.params.getCustomHeader("X-Str"))
    }

    @Test
    fun outgoingCallWithoutAnyDomainCallsNobodyAndReportsAnError() {
        // With no registration and no domain, no call is made and state 13 is reported.
        call {}
        assertEquals(0, mCore!!.callsNb)
        assertEquals(listOf<Any>(13), states())
    }

    @Test
    fun callErrorsAreReportedWithTheirReason() {
        call { domain = "sip.example.com" }
        val call = mCore!!.currentCall!!
        results.clear()
        // The listener is driven by hand. A Busy reason gives its own fixed message, other errors
        // give the protocol code and phrase as 503 / Service Unavailable, and non-error states
        // pass the given message through. The reason goes back to None so that the second error
        // takes the code-and-phrase path.
        call.errorInfo.reason = Reason.Busy
        coreListener().onCallStateChanged(mCore!!, call, Call.State.Error, "Busy Here")
        call.errorInfo.reason = Reason.None
        call.errorInfo.protocolCode = 503
        call.errorInfo.phrase = "Service Unavailable"
        coreListener().onCallStateChanged(mCore!!, call, Call.State.Error, "Service Unavailable")
        coreListener().onCallStateChanged(mCore!!, call, Call.State.Connected, "Connected")
        assertEquals(listOf("用户正忙", "503 / Service Unavailable", "Connected"), results.map { (it as OutgoingCallStateResult).message })
    }

    @Test
    fun terminateCallEndsTheCurrentCallAndIgnoresNone() {
        // With no call yet, terminating must neither throw nor report anything.
        terminateCallByJs()
        call { domain = "sip.example.com" }
        results.clear()
        terminateCallByJs()
        // Ending a live call reports 14 then 19 and leaves no calls.
        assertEquals(listOf<Any>(14, 19), states())
        assertEquals(0, mCore!!.callsNb)
    }

    @Test
    fun clearCallbackSilencesEveryCallback() {
        register()
        var audioUpdates = 0
        call { domain = "sip.example.com"; audioUpdate = UTSCallback { audioUpdates++ } }
        results.clear()
        // After clearCallback neither success nor audioUpdate fires, even though terminate,
        // unregister and a notified device follow.
        clearCallbackByJs()
        terminateCallByJs()
        unregisterByJs()
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADPHONES), true)
        assertTrue(results.isEmpty())
        assertEquals(0, audioUpdates)
    }

    @Test
    fun toggleSpeakerGoesBackToTheHeadsetElseTheEarpiece() {
        // The first toggle turns the speaker on; the second, with no headset present, falls back
        // to the earpiece.
        route { toggleSpeakerByJs() }
        assertTrue(getSpeakerStateByJs())
        route { toggleSpeakerByJs() }
        assertEquals(AudioDevice.Type.Earpiece, mCore!!.outputAudioDevice.type)
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADSET), true)
        audio.addInputDevice(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADSET), true)
        // With a wired headset present, toggling on and then off returns both output and input to
        // the headset instead of the earpiece.
        route { toggleSpeakerByJs() }
        route { toggleSpeakerByJs() }
        assertFalse(getSpeakerStateByJs())
        assertEquals(AudioDevice.Type.Headset, mCore!!.outputAudioDevice.type)
        assertEquals(AudioDevice.Type.Headset, mCore!!.inputAudioDevice.type)
    }

    @Test
    fun micMuteTogglesAndAuthorizationFollowsThePermission() {
        // Mute starts off and each toggle flips it.
        assertFalse(getMicMuteStateByJs())
        toggleMicMuteByJs()
        assertTrue(getMicMuteStateByJs())
        toggleMicMuteByJs()
        assertFalse(getMicMuteStateByJs())
        // Robolectric grants no runtime permission by default, so authorization stays false until
        // RECORD_AUDIO is granted.
        assertFalse(micAuthorizedByJs())
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertTrue(micAuthorizedByJs())
    }

    @Test
    fun switchAudioPlayRoutesTheCallToBluetoothSpeakerOrEarpiece() {
        call { domain = "sip.example.com" }
        val call = mCore!!.currentCall!!
        // Without Bluetooth, code 0 falls back to the earpiece, reported as 1.
        route { switchAudioPlayByJs(0) }
        assertFalse(getIsBluetoothByJs())
        assertEquals(1, getCurrentAudioPlayByJs())
        audio.addOutputDevice(audioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO), true)
        audio.addInputDevice(audioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO), true)
        assertTrue(getIsBluetoothByJs())
        // Once both SCO directions exist, 0 moves the input to Bluetooth too; after that, 2 moves
        // the input to the built-in microphone and 1 puts the output on the earpiece.
        route { switchAudioPlayByJs(0) }
        assertEquals(0, getCurrentAudioPlayByJs())
        assertEquals(AudioDevice.Type.Bluetooth, call.inputAudioDevice.type)
        route { switchAudioPlayByJs(2) }
        assertEquals(2, getCurrentAudioPlayByJs())
        assertEquals(AudioDevice.Type.Microphone, call.inputAudioDevice.type)
        route { switchAudioPlayByJs(1) }
        assertEquals(1, getCurrentAudioPlayByJs())
        assertEquals(AudioDevice.Type.Earpiece, call.outputAudioDevice.type)
    }
}
