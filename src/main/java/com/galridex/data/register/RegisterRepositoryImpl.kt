/*
 * Adapts RegisterRemote to the domain RegisterRepository by forwarding each call's arguments to
 * the matching remote method and turning data-layer results into domain models. Most results go
 * through the map() extension, while the validation result has its fields copied into a new model.
 * login and facebookAuth hand the remote result back unchanged. No method catches exceptions from
 * the remote.
 */
package com.galridex.data.register

import com.galridex.data.mapper.map
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.RegisterModel
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.model.TrackerModel
import com.galridex.domain.register.repository.RegisterRepository
import com.galridex.domain.register.validation.model.ValidationUserResponseModel

class RegisterRepositoryImpl(private val remote: RegisterRemote) : RegisterRepository {

    /**
     * The return type is inferred from the remote, so the domain side receives the raw
     * ResponseBody.
     */
    override suspend fun login(username: String, password: String) = remote.login(username, password)

    override suspend fun validationUser(username: String, email: String, baseUrl: String): ValidationUserResponseModel {
        val response = remote.validationUser(username, email, baseUrl)
        // The constructor takes these positionally, so reordering its parameters would silently
        // mix up the three flags.
        return ValidationUserResponseModel(
            response.emailValid,
            response.emailInUse,
            response.usernameInUse
        )
    }

    /**
     * A null body from the remote reaches the caller as is.
     */
    override suspend fun facebookAuth(user: String, token: String) = remote.facebookAuth(user, token)

    override suspend fun facebookSingUp(
        firstName: String, lastName: String, email: String, username: String,
        version: String, birthday: String, token: String, userAgent: String
    ): ResponseModel = remote.facebookSingUp(firstName, lastName, email, username,
        version, birthday, token, userAgent).map()

    /**
     * Arguments are positional and the remote order puts var10 before var6; keep this sequence
     * aligned if either signature changes.
     */
    override suspend fun sendTracking(
        trackerModel: TrackerModel
    ): Either<Failure, Any> = Either.Right(remote.sendTracking(
        trackerModel.member,
        trackerModel.channel,
        trackerModel.var1,
        trackerModel.var2,
        trackerModel.tab,
        trackerModel.var8,
        trackerModel.var10,
        trackerModel.var6
    ))

    override suspend fun linkingFacebookAccount(
        fbUser: String,
        username: String,
        token: String,
        password: String
    ): ResponseModel = remote.linkingFacebookAccount(fbUser, username, token, password).map()

    override suspend fun loginRecaptcha(
        username: String,
        password: String,
        challengeToken: String
    ): ResponseModel {
        // The remote method is spelled loginRecatcha, so renaming either side needs both kept in
        // step.
        return remote.loginRecatcha(username, password, challengeToken).map()
    }

    /**
     * The request is converted twice: the domain RegisterModel becomes RegisterData before the
     * call, and the response is mapped back to ResponseModel.
     */
    override suspend fun signUp(baseUrl: String, request: RegisterModel): ResponseModel = remote.signUp(baseUrl, request.map()).map()
}
