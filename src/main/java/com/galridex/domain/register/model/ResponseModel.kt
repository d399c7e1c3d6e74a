package com.galridex.domain.register.model

/**
 * Answer of login, sign-up and linking. result is "SUCCESS" or "ERROR"; status 2 asks for a
 * password reset.
 */
data class ResponseModel(
    val username: String?,
    val sessionToken: String?,
    val result: String?,
    val status: Int?,
    val tempToken: String?,
    val playerCode: String?,
    val resultMsg: String?,
    val err: String?,
    val email: String?
)
