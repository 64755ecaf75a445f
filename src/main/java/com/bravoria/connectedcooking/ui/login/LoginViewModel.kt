/*
 * Holds the login form and runs the login. The entered name and password go to AuthUseCase, and
 * the outcome reaches the screen through one of two LiveData streams. On success, the push token
 * is fetched and sent before loginSuccess fires. On failure, the Throwable goes to errors
 * unchanged. All subscriptions live in one CompositeDisposable, which is cleared together with the
 * view model.
 */
package com.bravoria.connectedcooking.ui.login

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravoria.connectedcooking.domain.auth.AuthUseCase
import com.bravoria.connectedcooking.domain.messaging.FirebaseMessagingUseCase
import com.bravoria.connectedcooking.domain.url.UrlUseCase
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.disposables.CompositeDisposable

class LoginViewModel(
    private val authUseCase: AuthUseCase,
    private val firebaseMessagingUseCase: FirebaseMessagingUseCase,
    private val urlUseCase: UrlUseCase
) : ViewModel() {

    /** Bound two-way to the login fields. */
    val userName = MutableLiveData("")
    val password = MutableLiveData("")

    private val loginSuccess = MutableLiveData<Unit>()
    private val errors = MutableLiveData<Throwable>()
    private val compositeDisposable = CompositeDisposable()

    fun loginSuccess(): LiveData<Unit> = loginSuccess

    fun errors(): LiveData<Throwable> = errors

    /**
     * Empty fields go to the backend too, which refuses them as invalid credentials.
     */
    fun login() {
        // Only the user name is trimmed; the password is sent as typed, so leading or trailing
        // spaces remain part of it.
        compositeDisposable += authUseCase.login(userName.value.orEmpty().trim(), password.value.orEmpty())
            .subscribe({
                firebaseMessagingUseCase.getAndSendToken()
                loginSuccess.value = Unit
            }, {
                errors.value = it
            })
    }

    fun getUrl(@StringRes urlStringId: Int): String = urlUseCase.createUrl(urlStringId)

    override fun onCleared() {
        compositeDisposable.clear()
    }
}
