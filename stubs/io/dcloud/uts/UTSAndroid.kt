// Stand-in for the framework runtime (io.dcloud.uts): the host's Android side. The host sets the
// activity and hands back the results of activities started for a result.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

object UTSAndroid {
    var hostActivity: Activity? = null

    private val activityResultListeners = CopyOnWriteArrayList<(Int, Int, Intent?) -> Unit>()

    fun getUniActivity(): Activity? = hostActivity

    fun getAppContext(): Context? = hostActivity?.applicationContext

    fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListeners.add(callback)
    }

    fun dispatchAppActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultListeners.forEach { it(requestCode, resultCode, data) }
    }
}
