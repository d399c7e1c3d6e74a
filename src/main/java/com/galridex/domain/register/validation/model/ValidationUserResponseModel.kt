/*
 * Answer of the username and email check; each flag may be absent.
 */
package com.galridex.domain.register.validation.model

data class ValidationUserResponseModel(
    val emailValid: Boolean?,
    val emailInUse: Boolean?,
    val usernameInUse: Boolean?
)
