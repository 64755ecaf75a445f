package com.bravoria.connectedcooking.domain.auth

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The OAuth token endpoint. AuthorizationInterceptor adds the client's Basic credentials.
 */
interface AuthApi {
    @FormUrlEncoded
    @POST("/oauth/token")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String
    ): Single<AuthResponse>
}
