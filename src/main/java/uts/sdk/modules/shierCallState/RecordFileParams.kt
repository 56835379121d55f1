package uts.sdk.modules.shierCallState

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

// 设置自定录音文件查找路径
open class RecordFileParams (
    // 目录路径
    @JsonNotNull
    var addSearchDirectorys: UTSArray<String>
) : UTSObject() {}
