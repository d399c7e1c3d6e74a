package com.galridex.domain.register

/**
 * The registration form as the steps collect it.
 */
data class RegisterModel(
    val firstName: String,
    val lastName: String,
    val birthday: String,
    val email: String,
    val username: String,
    val password: String,
    val promotion: Boolean = false,
    val promoCode: String = "",
    val userAgent: String = ""
)
