package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

// 类型定义
open class SettingParams (
    @JsonNotNull
    var names: UTSArray<String>,

    @JsonNotNull
    var paths: UTSArray<String>,
) : UTSObject() {}
