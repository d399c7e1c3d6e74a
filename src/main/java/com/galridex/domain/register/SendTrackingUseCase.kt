/*
 * Forwards a tracking model to the register repository and returns its Either as is; an exception
 * thrown by the call is caught and becomes a Left SignUpFailure.
 */
package com.galridex.domain.register

import com.galridex.domain.BaseUseCase
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.TrackerModel
import com.galridex.domain.register.repository.RegisterRepository

class SendTrackingUseCase constructor(private val registerRepository: RegisterRepository) : BaseUseCase<Any, SendTrackingUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Any> {
        return try {
            registerRepository.sendTracking(params.trackerModel)
        } catch (exception: Exception) {
            // Only this thrown-exception path prints a trace; a Left returned by the repository
            // passes on without logging.
            exception.printStackTrace()
            Either.Left(SignUpFailure(exception))
        }
    }


    data class Params(val trackerModel: TrackerModel)

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
