/*
 * Logs a user in at the token endpoint and exposes the stored session user. login saves the
 * returned tokens as a side effect and then drops the response, so callers learn only success or
 * failure, on the main thread.
 */
package com.bravoria.connectedcooking.domain.auth

import com.bravoria.connectedcooking.domain.session.User
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthUseCase(
    private val authApi: AuthApi,
    private val userSessionRepository: UserSessionRepository
) {
    /**
     * Read from the repository on each access, not cached.
     */
    val currentUser: User
        get() = userSessionRepository.getUser()

    /**
     * Logs in with the password grant and stores the tokens of the answer.
     */
    fun login(username: String, password: String): Completable =
        authApi.login(username, password, "password")
            .doOnSuccess { userSessionRepository.setUser(it.accessToken, it.expiresIn, it.refreshToken) }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
