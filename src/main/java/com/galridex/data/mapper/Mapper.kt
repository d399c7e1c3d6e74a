/*
 * Converts register models between the data layer and the domain layer by copying fields across.
 */
package com.galridex.data.mapper

import com.galridex.data.register.model.RegisterData
import com.galridex.data.register.model.ResponseDataModel
import com.galridex.domain.register.RegisterModel
import com.galridex.domain.register.model.ResponseModel

/**
 * Arguments are positional, so reordering either constructor's parameters can swap values of the
 * same type without any compile error.
 */
fun ResponseDataModel.map() = ResponseModel(
    username, sessionToken, result, status, tempToken, playerCode, resultMsg, err, email
)

fun RegisterModel.map() = RegisterData(
    firstName, lastName, birthday, email, username, password, promotion, promoCode, userAgent
)
