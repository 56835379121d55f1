/*
 * Carries three optional callbacks, each taking one untyped result; any left null is simply
 * absent.
 */
package uts.sdk.modules.shierCallState

import io.dcloud.uts.UTSObject

open class InfoOptions (
    // 接口调用成功的回调函数
    var success: ((res: Any) -> Unit)? = null,
    // 接口调用失败的回调函数
    var fail: ((res: Any) -> Unit)? = null,
    // 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject() {}
