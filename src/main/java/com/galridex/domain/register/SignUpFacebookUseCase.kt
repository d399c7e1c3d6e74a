/*
 * Signs a user up with Facebook profile data by passing the parameters to the repository and
 * turning its response into an Either. A response whose result is exactly "ERROR" becomes a Left
 * SignUpFailure whose message is taken from the response. Any other response goes Right, and
 * exceptions thrown during the call are also wrapped as a Left.
 */
package com.galridex.domain.register

import com.galridex.domain.BaseUseCase
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.repository.RegisterRepository

class SignUpFacebookUseCase constructor(private val registerRepository: RegisterRepository) : BaseUseCase<ResponseModel, SignUpFacebookUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, ResponseModel> {
        return try {
            // Null profile fields are sent as empty strings, so the repository never receives null
            // for them; userAgent is already non-null.
            val response = registerRepository.facebookSingUp(params.firstName.orEmpty(), params.lastName.orEmpty(),
                params.email.orEmpty(),params.username.orEmpty(),params.version.orEmpty(),params.birthday.orEmpty(),params.token.orEmpty(),params.userAgent)
            if (response.result == "ERROR") {
                // A banned account is reported through resultMsg instead of err
                if (response.resultMsg != null && response.resultMsg.contains("is banned.")) {
                    Either.Left(SignUpFailure(Exception(response.resultMsg)))
                } else {
                    // Every other error, including one with a null resultMsg, takes its message
                    // from err.
                    Either.Left(SignUpFailure(Exception(response.err)))
                }
            } else {
                Either.Right(response)
            }
        } catch (exception: Exception) {
            Either.Left(SignUpFailure(exception))
        }
    }

    data class Params(
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val username: String?,
        val version: String?,
        val birthday: String?,
        val token: String?,
        val userAgent: String
    )
    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
