/*
 * Facebook sign-in answer; rawResponse is a var so the unparsed body can be attached afterwards.
 */
package com.galridex.domain.register.model

data class FacebookAuthResponseModel(
    val result: String?,
    val resultMsg: String?,
    val err: String?,
    val error: String?,
    val username: String?,
    val sessionToken: String?,
    val tempToken: String?,
    val playerCode: String?,
    var rawResponse: String?
)
