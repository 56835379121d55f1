package uts.sdk.modules.ddLinphone

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject
import io.dcloud.uts.number
import io.dcloud.uts.string

open class RegisterStateResult(
    state: number,
    message: string
) : UTSObject() {
    /**
     * Built from RegistrationState.toInt(), by coreListener, or by register when it fails.
     */
    @JsonNotNull
    public var state: number = state

    @JsonNotNull
    public var message: string = message
}
