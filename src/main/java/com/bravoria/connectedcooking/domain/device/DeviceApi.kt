/*
 * Retrofit endpoint that activates a device. The Completable only reports success or error.
 */
package com.bravoria.connectedcooking.domain.device

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceApi {

    @POST("/api/device/{key}/activate")
    fun activateDevice(@Path("key") key: String, @Body activationDevice: ActivationDevice): Completable
}
