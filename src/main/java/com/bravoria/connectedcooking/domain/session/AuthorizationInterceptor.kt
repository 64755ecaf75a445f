/*
 * Attaches an Authorization header to outgoing OkHttp requests: Basic client credentials for the
 * oauth/token login call, otherwise a Bearer header built from the access token read through
 * UserSessionRepository.
 */
package com.bravoria.connectedcooking.domain.session

import com.bravoria.connectedcooking.ui.encodeCredentials
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthorizationInterceptor(private val userSessionRepository: UserSessionRepository) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Matches when the first two path segments are oauth and token, e.g. /oauth/token.
        val isLoginRequest = request.url.pathSegments[0] == "oauth" &&
            request.url.pathSegments[1] == "token"

        if (isLoginRequest) {
            val basicCredentials = "Basic ${encodeCredentials("YOUR_CLIENT_ID", ":", "YOUR_CLIENT_SECRET")}"
            return chain.proceed(request.addAuthorization(basicCredentials))
        }

        val accessToken = userSessionRepository.getUser().accessToken
        // With no stored token (null or empty, as after clearSession), the request proceeds
        // unchanged rather than with a bare "Bearer " header.
        if (accessToken.isNullOrEmpty()) {
            return chain.proceed(request)
        }

        val authorizationToken = "Bearer $accessToken"
        return chain.proceed(request.addAuthorization(authorizationToken))
    }
}
