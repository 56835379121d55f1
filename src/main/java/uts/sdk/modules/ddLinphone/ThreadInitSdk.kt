/*
 * Runnable that creates and starts the shared mCore on the current uni activity, then turns off
 * echo cancellation and adaptive jitter compensation and sets audioJittcomp to 0.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.UTSAndroid
import org.linphone.core.Factory

open class ThreadInitSdk: Runnable {
    override fun run() {
        val factory = Factory.instance()
        mCore = factory.createCore(null, null, UTSAndroid.getUniActivity()!!)
        mCore!!.start()
        mCore!!.addListener(coreListener())
        mCore!!.isEchoCancellationEnabled = false
        mCore!!.isAudioAdaptiveJittcompEnabled = false
        mCore!!.audioJittcomp = 0
    }
}
