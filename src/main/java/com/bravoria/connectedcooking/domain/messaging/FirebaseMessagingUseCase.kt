/*
 * Registers and unregisters this device's Firebase push token with the backend through
 * RegisterApi. getAndSendToken fetches the current instance ID token asynchronously and posts it,
 * logging any failure. registerDevice and unregisterDevice return Completables that run the
 * request on the IO scheduler and deliver results on the Android main thread, so nothing happens
 * until they are subscribed.
 */
package com.bravoria.connectedcooking.domain.messaging

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FirebaseMessagingUseCase(private val registerApi: RegisterApi) {

    fun getAndSendToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            val token = it.token
            registerDevice(token).subscribe({}, {
                Timber.e(it, "Error registering device")
            })
        }
    }

    fun registerDevice(pushToken: String): Completable {
        return registerApi.registerDevice(RegisterDevice(pushToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun unregisterDevice(): Completable {
        return registerApi.unregisterDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
