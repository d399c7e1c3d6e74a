/*
 * Signs a user in through Facebook: the repository's raw response body is read into a string,
 * parsed with Gson into FacebookAuthResponseModel, and sorted into an Either. An "ERROR" result
 * becomes SignUpFailure carrying the text of the field that matched; otherwise the raw text is
 * attached and the model is returned. Any exception, including a parse failure, is wrapped as
 * SignUpFailure.
 */
package com.galridex.domain.register

import com.galridex.domain.BaseUseCase
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.FacebookAuthResponseModel
import com.galridex.domain.register.repository.RegisterRepository
import com.google.gson.Gson

class LoginFacebookUseCase (
    private val registerRepository: RegisterRepository
) : BaseUseCase<FacebookAuthResponseModel, LoginFacebookUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, FacebookAuthResponseModel> {
        return try {
            val gson = Gson()
            val response = registerRepository.facebookAuth(params.username, params.token.orEmpty())
            // the body can be read only once, so keep the raw text
            val body = response?.string()
            // A null body makes Gson return null, so the next line throws and the catch turns it
            // into a failure.
            var responseModel = gson.fromJson<FacebookAuthResponseModel>(body, FacebookAuthResponseModel::class.java)

            // Banned and invalid-password cases are checked in resultMsg and user-not-found in
            // err; the first match picks which text becomes the exception message.
            if (responseModel.result == "ERROR") {
                if (responseModel.resultMsg?.contains("from banned") == true) {
                    Either.Left(SignUpFailure(Exception(responseModel.resultMsg)))
                } else if (responseModel.resultMsg?.contains("Invalid password.") == true) {
                    Either.Left(SignUpFailure(Exception(responseModel.resultMsg)))
                } else if (responseModel.err?.contains("User not found") == true) {
                    Either.Left(SignUpFailure(Exception(responseModel.err)))
                } else {
                    Either.Left(SignUpFailure(Exception(responseModel.error)))
                }
            } else {
                // Only successful models get the raw JSON text attached.
                responseModel.rawResponse = body
                Either.Right(responseModel)
            }
        } catch (e: Exception) {
            Either.Left(SignUpFailure(e))
        }

    }

    /**
     * The token may be null; the repository then gets an empty token.
     */
    data class Params(
        val username: String,
        val token: String?
    )

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)

}
