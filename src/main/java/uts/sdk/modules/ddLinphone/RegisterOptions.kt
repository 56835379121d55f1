/*
 * Typed registration options carried as a UTSObject; username, passwd and domain are required and
 * marked JsonNotNull, while every other field is optional and defaults to null.
 */
package uts.sdk.modules.ddLinphone

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject
import io.dcloud.uts.string

/**
 * Each constructor parameter is copied into the same-named public property, so callers can name
 * only the required ones and omit the optional ones.
 */
open class RegisterOptions(
    username: string,
    userid: string? = null,
    passwd: string,
    ha1: string? = null,
    realm: string? = null,
    domain: string,
    algorithm: string? = null,  // 加密算法
    address: string? = null,  // 监听地址
    stunServer: string? = null,
    transport: string? = null,
    success: ((RegisterStateResult) -> Unit)? = null
) : UTSObject() {
    @JsonNotNull
    public var username: string = username

    public var userid: string? = userid

    @JsonNotNull
    public var passwd: string = passwd

    public var ha1: string? = ha1

    public var realm: string? = realm

    @JsonNotNull
    public var domain: string = domain

    public var algorithm: string? = algorithm

    public var address: string? = address

    public var stunServer: string? = stunServer

    public var transport: string? = transport

    public var success: ((RegisterStateResult) -> Unit)? = success
}
