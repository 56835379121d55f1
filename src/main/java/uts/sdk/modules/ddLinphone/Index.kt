/*
 * Drives a SIP phone built on the Linphone Core from a JavaScript layer: each ...ByJs function
 * forwards to a matching function value that does the work. All state is shared module-level:
 * mCore, the registered options and three callback slots. register and outgoingCall replace those
 * slots, and clearCallback empties them. Nearly every call dereferences mCore with !!, so initSDK
 * must have run and mCore must have been assigned first. Audio routing goes through one shared
 * AudioRouteUtils instance.
 */
package uts.sdk.modules.ddLinphone

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.compareTo
import io.dcloud.uts.split
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.ErrorInfo
import org.linphone.core.Factory
import org.linphone.core.MediaEncryption
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.core.TransportType

/**
 * Never assigned in this file; until it is set, every mCore!! here throws.
 */
var mCore: Core? = null
/**
 * Kept by register so outgoingCall can reuse its domain.
 */
var registerUser: RegisterOptions? = null

var registerStateCallback: ((RegisterStateResult) -> Unit)? = null
var callStateCallback: ((OutgoingCallStateResult) -> Unit)? = null
var audioUpdateCallback: (() -> Unit)? = null

val audioRouteUtils = AudioRouteUtils()
/**
 * Returns a fixed message for eight known reasons. Any other reason gives "code / phrase", for
 * example "500 / X" for protocol code 500 with phrase X.
 */
val getCallErrorInfo = fun (call: Call): String {
  val errorInfo: ErrorInfo = call.errorInfo
  if (errorInfo.reason == Reason.Busy) return "用户正忙"
  if (errorInfo.reason == Reason. BadGateway) return "网关错误"
  if (errorInfo.reason == Reason.Declined) return "电话已被拒绝"
  if (errorInfo.reason == Reason.IOError) return "服务不可用或网络错误"
  if (errorInfo.reason == Reason.NotAcceptable) return "媒体参数不兼容"
  if (errorInfo.reason == Reason.NotFound) return "未找到呼叫的目标,可能是未知号码"
  if (errorInfo.reason == Reason.ServerTimeout) return "服务器超时"
  if (errorInfo.reason == Reason.TemporarilyUnavailable) return "暂时不可用"
  return "${errorInfo.protocolCode} / ${errorInfo.phrase}"
}

val initSDK: () -> Unit = fun (): Unit {
  // 初始化只需要执行一次
  if (mCore != null) {
    // This guard only works once mCore has been assigned, so each call made before that starts
    // another init thread.
    return
  }
  try {
    // Exceptions from starting the thread are swallowed, so initSDK gives no sign of failure.
    Thread(ThreadInitSdk()).start();
  } catch (e : Throwable) {
  }
}

val register: (options: RegisterOptions) -> Unit = fun (options: RegisterOptions): Unit {
  try {
    // "TLS" maps to Tls. Null or exactly "UDP" keeps Udp. Any other string becomes Tcp, so "udp"
    // in lower case also becomes Tcp.
    var type = TransportType.Udp
    if (options.transport != null && options.transport != "UDP") {
      if (options.transport == "TLS") {
        type = TransportType.Tls
      } else {
        type = TransportType.Tcp
      }
    }
    // A later register replaces the previous callback, and a null success clears it.
    if (options.success != null) {
      registerStateCallback = options.success
    } else {
      registerStateCallback = null
    }
    val info = Factory.instance().createAuthInfo(
      options.username, options.userid,
      options.passwd, options.ha1, // If you specified ha1 password
      options.realm, // Realm: The domain from the identity
      options.domain, // Domain: The domain of your sip server
      options.algorithm
    );
    val params = mCore!!.createAccountParams()
    val identity = "sip:${options.username}@${options.domain}"
    params.setIdentityAddress(Factory.instance().createAddress(identity))
    // Registration goes to options.address when it is given, otherwise to the SIP domain.
    var serverAddr = "sip:${options.domain}"
    if (options.address != null) {
      serverAddr = "sip:${options.address}"
    }
    val address = Factory.instance().createAddress(serverAddr)
    address!!.setTransport(type)
    params.setServerAddress(address)
    if (options.stunServer != null) {
      mCore!!.setStunServer(options.stunServer!!)
    }
    registerUser = options
    // 激活
    params.setRegisterEnabled(true)
    val account = mCore!!.createAccount(params)
    // 将认证信息添加到当前核心对象中
    mCore!!.addAuthInfo(info);
    mCore!!.addAccount(account);
    // 已在上方创建此帐户，因此只需通过以下方式设置为默认即可 Core API
    mCore!!.setDefaultAccount(account);
  } catch (e : Throwable) {
    // Any failure, including a null mCore, is reported once through success with the Failed state
    // code.
    options.success?.invoke(RegisterStateResult(RegistrationState.Failed.toInt(), e.toString()))
  }
}

val unregister: () -> Unit = fun (): Unit {
  // Not inside a try, so this throws if mCore is null.
  val defaultAccount = mCore!!.getDefaultAccount()
  if (defaultAccount != null) {
    val params = defaultAccount.getParams()
    // The params are cloned, changed and set back, so the register flag reaches the account
    // through setParams.
    val newParams = params.clone()
    newParams.setRegisterEnabled(false)
    defaultAccount.setParams(newParams)
  }
}

val clearCallback: () -> Unit = fun (): Unit {
  callStateCallback = null
  registerStateCallback = null
  audioUpdateCallback = null
}

val outgoingCall: (options: OutgoingCallOptions) -> Unit = fun (options: OutgoingCallOptions): Unit {
  try {
    var domain = "";
    if (registerUser != null) {
      // options.domain overrides the registered domain. With phone 1001 and registered domain A,
      // the URI is "sip:1001@A". With neither domain set, it ends in "@".
      domain = registerUser!!.domain
    }
    if (options.domain != null) {
      domain = options.domain!!
    }
    val remoteUri = "sip:${options.phone}@${domain}"
    val remoteAddress = Factory.instance().createAddress(remoteUri)!!
    val params = mCore!!.createCallParams(null)
    params!!.setMediaEncryption(MediaEncryption.None)
    // The headers list takes precedence, and customHeadersStr is read only when the list is null.
    if (options.customHeaders != null) {
      for (item in options.customHeaders!!) {
        // Each item needs both keys; a missing one throws and is reported through success.
        val headerName = item.getString("headerName")!!
        val headerValue = item.getString("headerValue")!!
        params.addCustomHeader(headerName, headerValue)
      }
    } else if (options.customHeadersStr != null) {
      val customHeaders = options.customHeadersStr!!.split(",")
      if (customHeaders.length > 0) {
        for (item in customHeaders) {
          // "X-A:1,X-B:2" adds two headers. A pair such as "X-C:a:b" splits into three parts and
          // is skipped.
          val headerParams = item.split(":")
          if (headerParams.length == 2) {
            params.addCustomHeader(headerParams[0], headerParams[1])
          }
        }
      }
    }
    // Both callbacks are replaced on every call, so a new call drops the handlers of the previous
    // one.
    if (options.success != null) {
      callStateCallback = options.success!!
    } else {
      callStateCallback = null
    }
    if (options.audioUpdate != null) {
      audioUpdateCallback = options.audioUpdate!!
    } else {
      audioUpdateCallback = null
    }
    mCore!!.inviteAddressWithParams(remoteAddress, params)
  } catch (e : Throwable) {
    // Failures are reported with the Error state code and an empty third field.
    options.success?.invoke(OutgoingCallStateResult(Call.State.Error.toInt(), e.toString(), ""))
  }
}

val terminateCall: () -> Unit = fun (): Unit {
  try {
    if (mCore!!.getCallsNb() == 0) return
    //If the call state isn't paused, we can get it using core.currentCall
    val coreCurrentCall = if (mCore!!.getCurrentCall() != null) mCore!!.getCurrentCall() else mCore!!.getCalls().get(0)
    // Terminating a call is quite simple
    if (coreCurrentCall != null) coreCurrentCall.terminate();
  } catch (e : Throwable) {
  }
}

val forceEarpieceAudioRoute: () -> Unit = fun (): Unit {
  // A headset takes priority over the earpiece whenever it is available.
  if (audioRouteUtils.isHeadsetAudioRouteAvailable()) {
    audioRouteUtils.routeAudioToHeadset()
  } else {
    audioRouteUtils.routeAudioToEarpiece()
  }
}

val forceSpeakerAudioRoute: () -> Unit = fun (): Unit {
  audioRouteUtils.routeAudioToSpeaker()
}

val getSpeakerState: () -> Boolean = fun (): Boolean {
  return audioRouteUtils.isSpeakerAudioRouteCurrentlyUsed()
}

val toggleSpeaker: () -> Unit = fun (): Unit {
  if (audioRouteUtils.isSpeakerAudioRouteCurrentlyUsed()) {
    forceEarpieceAudioRoute()
  } else {
    forceSpeakerAudioRoute()
  }
}

val getMicMuteState: () -> Boolean = fun (): Boolean {
  // The result is true when the mic is disabled.
  return !mCore!!.isMicEnabled
}

val micAuthorized: () -> Boolean = fun (): Boolean {
  // 麦克风权限判断
  val context = UTSAndroid.getAppContext()!!;
  // This only checks RECORD_AUDIO and never requests it.
  if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
    return true
  } else {
    return false
  }
}

val toggleMicMute: () -> Unit = fun (): Unit {
  // 静音时开启麦克风，否则关闭
  mCore!!.setMicEnabled(getMicMuteState())
}

val getIsBluetooth: () -> Boolean = fun (): Boolean {
  return audioRouteUtils.isBluetoothAudioRouteAvailable()
}
/**
 * Returns 0 for Bluetooth, 2 for speaker and 1 for anything else. Bluetooth is checked first, so
 * it wins if both report true.
 */
val getCurrentAudioPlay: () -> Number = fun (): Number {
  if (audioRouteUtils.isBluetoothAudioRouteCurrentlyUsed()) {
    return 0
  } else if (audioRouteUtils.isSpeakerAudioRouteCurrentlyUsed()) {
    return 2
  } else {
    return 1
  }
}
/**
 * Uses the same codes as getCurrentAudioPlay; any other value changes nothing. Code 1 still
 * prefers a headset over the earpiece.
 */
val switchAudioPlay: (type: Number) -> Unit = fun (type: Number): Unit {
  if (type == 0) {
    audioRouteUtils.routeAudioToBluetooth()
  }
  if (type == 1) {
    forceEarpieceAudioRoute()
  }
  if (type == 2) {
    audioRouteUtils.routeAudioToSpeaker()
  }
}

fun initSDKByJs() {
  initSDK()
}

fun registerByJs(options: RegisterOptionsJSONObject) {
  // The wrapper lambda is never null, so register always installs a callback, even when the JS
  // side gave no success.
  register(RegisterOptions(
    options.username,
    options.userid,
    options.passwd,
    options.ha1,
    options.realm,
    options.domain,
    options.algorithm,
    options.address,
    options.stunServer,
    options.transport,
    fun (result: RegisterStateResult): Unit {
      if (options.success != null) {
        options.success!!.invoke(result)
      }
    }
  ))
}

fun unregisterByJs() {
  unregister()
}

fun clearCallbackByJs() {
  clearCallback()
}

fun outgoingCallByJs(options: OutgoingCallOptionsJSONObject) {
  // The success and audioUpdate callbacks are always non-null wrappers that do nothing when the JS
  // side left them out.
  outgoingCall(OutgoingCallOptions(
    options.phone,
    options.domain,
    options.customHeaders,
    options.customHeadersStr,
    fun (result: OutgoingCallStateResult) {
      if (options.success != null) {
        options.success!!.invoke(result)
      }
    },
    fun () {
      if (options.audioUpdate != null) {
        options.audioUpdate!!.invoke()
      }
    }
  ))
}

fun terminateCallByJs() {
  terminateCall()
}

fun getSpeakerStateByJs(): Boolean {
  return getSpeakerState()
}

fun toggleSpeakerByJs() {
  toggleSpeaker()
}

fun getMicMuteStateByJs(): Boolean {
  return getMicMuteState()
}

fun micAuthorizedByJs(): Boolean {
  return micAuthorized()
}

fun toggleMicMuteByJs() {
  toggleMicMute()
}

fun getIsBluetoothByJs(): Boolean {
  return getIsBluetooth()
}

fun getCurrentAudioPlayByJs(): Number {
  return getCurrentAudioPlay()
}

fun switchAudioPlayByJs(type: Number) {
  switchAudioPlay(type)
}
