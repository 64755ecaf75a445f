/*
 * Retrofit endpoints that register a push token by POST and remove this device's token by DELETE.
 */
package com.bravoria.connectedcooking.domain.messaging

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST

interface RegisterApi {
    @POST("/api/fcm-tokens")
    fun registerDevice(@Body device: RegisterDevice): Completable

    @DELETE("/api/fcm-tokens/self")
    fun unregisterDevice(): Completable
}
