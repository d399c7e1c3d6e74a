/*
 * Registers a user at the given base URL through the repository and maps the response onto an
 * Either. A result of exactly "ERROR" becomes a Left SignUpFailure carrying err, any other result
 * goes Right, and exceptions from the call are caught as a Left.
 */
package com.galridex.domain.register

import com.galridex.domain.BaseUseCase
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.repository.RegisterRepository

class SignUpUseCase constructor(private val registerRepository: RegisterRepository) : BaseUseCase<ResponseModel, SignUpUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, ResponseModel> {
        return try {
            val response = registerRepository.signUp(params.baseUrl, params.userData)
            // The comparison is case-sensitive, so a result of "error" counts as success.
            if (response.result == "ERROR"){
                Either.Left(SignUpFailure(Exception(response.err)))
            } else {
                Either.Right(response)
            }
        } catch (exception: Exception) {
            Either.Left(SignUpFailure(exception))
        }
    }

    data class Params(val baseUrl: String, val userData: RegisterModel)
    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
