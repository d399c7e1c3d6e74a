/*
 * Holds three nullable flags, so each one is true, false or null.
 */
package com.galridex.data.register.model

data class ValidationUserResponseData(
    val emailValid: Boolean?,
    val emailInUse: Boolean?,
    val usernameInUse: Boolean?
)
