/*
 * Links a Facebook account to a username by passing all four Params fields to the repository, then
 * turns the reply into an Either: a result of "ERROR" or any thrown exception becomes
 * SignUpFailure, and anything else is returned unchanged.
 */
package com.galridex.domain.register

import com.galridex.domain.BaseUseCase
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.repository.RegisterRepository

class LinkingFacebookUseCase (
    private val registerRepository: RegisterRepository
) : BaseUseCase<ResponseModel, LinkingFacebookUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, ResponseModel> {
        return try {

            val model = registerRepository.linkingFacebookAccount(params.fbUser, params.username, params.token, params.password)
            // Only the exact string "ERROR" fails; a null or any other result counts as success,
            // and the failure message comes from err.
            if (model.result == "ERROR") {
                Either.Left(SignUpFailure(Exception(model.err)))
            } else {
                Either.Right(model)
            }
        } catch (e: Exception) {
            Either.Left(SignUpFailure(e))
        }
    }

    data class Params(
        val fbUser: String,
        val username: String,
        val token: String,
        val password: String
    )

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)

}
