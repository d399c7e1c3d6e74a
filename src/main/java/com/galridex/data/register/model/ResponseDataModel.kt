/*
 * Immutable holder of nine nullable values, with the equality, copy and destructuring that any
 * Kotlin data class gets.
 */
package com.galridex.data.register.model

data class ResponseDataModel(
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
