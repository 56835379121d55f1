package uts.sdk.modules.ddLinphone

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject
import io.dcloud.uts.number
import io.dcloud.uts.string

/**
 * state holds Call.State.toInt(); callId is empty if the call log has none, or if outgoingCall
 * fails before placing the call.
 */
open class OutgoingCallStateResult(
    state: number,
    message: string,
    callId: string
) : UTSObject() {
    @JsonNotNull
    public var state: number = state

    @JsonNotNull
    public var message: string = message

    @JsonNotNull
    public var callId: string = callId
}
