/*
 * Switches audio playback and capture between earpiece, speaker, Bluetooth and headset devices on
 * mCore, and reports which output route is in use. Each public routeAudioTo method passes a list
 * of acceptable device types to routeAudioTo. That method picks a call, sets the output through
 * applyAudioRouteChange, and after 200 ms moves the input to match through
 * changeCaptureDeviceToMatchAudioRoute. The availability checks scan mCore.audioDevices for a
 * matching type with play or record capability.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.setTimeout
import io.dcloud.uts.utsArrayOf

import org.linphone.core.AudioDevice
import org.linphone.core.Call

open class AudioRouteUtils {

	/**
	 * Picks a target call, then a device whose type is in types and which can play (output true)
	 * or record (output false), and assigns it to that call or, with no call, to mCore; returns
	 * false only when no matching device is found.
	 */
	private fun applyAudioRouteChange(call: Call?, types: UTSArray<AudioDevice.Type>, output: Boolean = true): Boolean {
		try {
			// No call when mCore has no calls at all, so a passed call is ignored then; otherwise
			// the passed call, else the current call, else the first call.
			var targetCall: Call? = if (mCore!!.callsNb > 0) (if (call != null) call else if (mCore!!.currentCall != null) mCore!!.currentCall else mCore!!.calls[0]) else null
			if (targetCall == null) {
				console.log("[音频路由助手] 未找到呼叫,正在Core上设置音频路由")
			}

			// 第一步:查找类型与能力匹配的音频设备,优先使用默认设备的驱动
			val capabilities = if (output) AudioDevice.Capabilities.CapabilityPlay else AudioDevice.Capabilities.CapabilityRecord
			val defaultDevice = if (output) mCore!!.defaultOutputAudioDevice else mCore!!.defaultInputAudioDevice
			// Prefers a device on the same driver as the current default device and falls back to
			// any driver; searches extendedAudioDevices, while the availability checks below use
			// audioDevices.
			val audioDevice: AudioDevice? = mCore!!.extendedAudioDevices.find { it -> it.driverName == defaultDevice.driverName && types.includes(it.type) && it.hasCapability(capabilities) }
				?: mCore!!.extendedAudioDevices.find { it -> types.includes(it.type) && it.hasCapability(capabilities) }

			// 第二步:校验找到的音频设备是否可用
			if (audioDevice == null) {
				return false
			}
			if (targetCall != null) {
				// 有效会话
				console.log("[音频路由助手] 找到 [" + audioDevice.type + "] " + (if (output) "播放" else "录音") + " 音频设备 [" + audioDevice.deviceName + "],将呼叫音频路由到该设备");

				// 开始更换

				if (output) {
					targetCall.outputAudioDevice = audioDevice;
				} else {
					targetCall.inputAudioDevice = audioDevice;
				}

			} else {
				// 当前或应用不存在会话
				if (output) {
					mCore!!.outputAudioDevice = audioDevice
				} else {
					mCore!!.inputAudioDevice = audioDevice
				}
			}
		} catch (e: Throwable) {
			// Errors are only logged, and the method still returns true.
			console.log(e, "测试后台切换报错")
		}
		return true
	}

	/**
	 * Chooses the input from the first entry of types only: Bluetooth or headset input is set only
	 * when such a device can record, and any other output type, such as Speaker or Earpiece, sends
	 * capture to the microphone.
	 */
	private fun changeCaptureDeviceToMatchAudioRoute(call: Call?, types: UTSArray<AudioDevice.Type>) {
		if (types[0] == AudioDevice.Type.Bluetooth) {
			if (this.isBluetoothAudioRecorderAvailable()) {
				console.log("[音频路由助手] 蓝牙设备能够录制音频,也可以更改输入音频设备")
				this.applyAudioRouteChange(call, utsArrayOf(AudioDevice.Type.Bluetooth), false)
			}
		} else if (types[0] == AudioDevice.Type.Headset || types[0] == AudioDevice.Type.Headphones) {
			if (this.isHeadsetAudioRecorderAvailable()) {
				console.log("[音频路由助手] 耳机/头戴式耳机设备能够录制音频,也可以更改输入音频设备")
				this.applyAudioRouteChange(call, utsArrayOf(AudioDevice.Type.Headset, AudioDevice.Type.Headphones), false)
			}
		} else {
			this.applyAudioRouteChange(call, utsArrayOf(AudioDevice.Type.Microphone), false)
		}
	}

	private fun routeAudioTo(call: Call?, types: UTSArray<AudioDevice.Type>) {
		// Uses the passed call, else the current call, else the first call, else none, in which
		// case the route is applied to mCore.
		val callToUse = call ?: if (mCore!!.currentCall != null) {
			mCore!!.currentCall
		} else if (mCore!!.callsNb > 0) {
			mCore!!.calls[0]
		} else {
			null
		}
		if (call == null && callToUse == null) {
			this.applyAudioRouteChange(call, types);
			// Capture is switched on a 200 ms timer after the output change, not in the same step.
			setTimeout(fun(){
				changeCaptureDeviceToMatchAudioRoute(call,types);
			},200);
		} else {
			this.applyAudioRouteChange(callToUse, types);
			setTimeout(fun(){
				changeCaptureDeviceToMatchAudioRoute(callToUse,types);
			},200);
		};
	}
	fun routeAudioToEarpiece( call: Call? = null) {
		this.routeAudioTo(call,utsArrayOf(AudioDevice.Type.Earpiece))
	}

	fun routeAudioToSpeaker(call: Call? = null) {
		this.routeAudioTo(call,utsArrayOf(AudioDevice.Type.Speaker))
	}

	fun routeAudioToBluetooth( call: Call? = null) {
		this.routeAudioTo(call,utsArrayOf(AudioDevice.Type.Bluetooth))
	}

	fun routeAudioToHeadset( call: Call? = null) {
		// Headphones comes first, so the types[0] check in changeCaptureDeviceToMatchAudioRoute
		// takes the headset branch.
		this.routeAudioTo(call,utsArrayOf(AudioDevice.Type.Headphones,AudioDevice.Type.Headset))
	}
	fun isSpeakerAudioRouteCurrentlyUsed( call: Call? = null): Boolean {
		var targetCall: Call? = if (mCore!!.callsNb > 0) (if (call != null) call else if (mCore!!.currentCall != null) mCore!!.currentCall else mCore!!.calls[0]) else null
		if (targetCall == null) {
			console.log("[音频路由助手] 未找到呼叫,因此未使用扬声器音频路由")
		}
		val conference = mCore!!.conference
		// An active conference's output device wins over the call's, and with neither, mCore's
		// output device is read; a null device gives false.
		val outputAudioDevice = if (conference != null && conference.isIn) conference.outputAudioDevice else if (targetCall != null) targetCall.outputAudioDevice else mCore!!.outputAudioDevice
		return outputAudioDevice?.type == AudioDevice.Type.Speaker
	}

	fun isBluetoothAudioRouteCurrentlyUsed(  call: Call? = null): Boolean {
		var targetCall: Call? = if (mCore!!.callsNb > 0) (if (call != null) call else if (mCore!!.currentCall != null) mCore!!.currentCall else mCore!!.calls[0]) else null
		if (targetCall == null) {
			console.log("[音频路由助手] 未找到呼叫,因此未使用蓝牙音频路由")
		}
		val conference = mCore!!.conference
		// Same lookup order as the speaker check, compared against Bluetooth instead.
		val outputAudioDevice = if (conference != null && conference.isIn) conference.outputAudioDevice else if (targetCall != null) targetCall.outputAudioDevice else mCore!!.outputAudioDevice
		return outputAudioDevice?.type == AudioDevice.Type.Bluetooth
	}

	fun isHeadsetAudioRouteAvailable(): Boolean {
		// True when any device in audioDevices is a headset or headphones that can play.
		return mCore!!.audioDevices.find { it -> (it.type == AudioDevice.Type.Headset || it.type == AudioDevice.Type.Headphones) && it.hasCapability(
			AudioDevice.Capabilities.CapabilityPlay) } != null
	}

	fun isBluetoothAudioRouteAvailable(): Boolean {
		return mCore!!.audioDevices.find { it -> it.type == AudioDevice.Type.Bluetooth && it.hasCapability(AudioDevice.Capabilities.CapabilityPlay) } != null
	}

	fun isBluetoothAudioRecorderAvailable(): Boolean {
		return mCore!!.audioDevices.find { it -> it.type == AudioDevice.Type.Bluetooth && it.hasCapability(AudioDevice.Capabilities.CapabilityRecord) } != null
	}

	fun isHeadsetAudioRecorderAvailable(): Boolean {
		return mCore!!.audioDevices.find { it -> (it.type == AudioDevice.Type.Headset || it.type == AudioDevice.Type.Headphones) && it.hasCapability(AudioDevice.Capabilities.CapabilityRecord)  } != null
	}
}
