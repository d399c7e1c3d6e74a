package com.galridex.data.register.model

/**
 * Sign-up request body, sent as JSON.
 */
data class RegisterData(
    val firstName: String,
    val lastName: String,
    val birthday: String,
    val email: String,
    val username: String,
    val password: String,
    val promotion: Boolean,
    val promoCode: String,
    val userAgent: String
)
