package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// 类型定义
open class SdAudioFileParams (
    @JsonNotNull
    var time: String,

    @JsonNotNull
    var interval: Number,
) : UTSObject() {}
