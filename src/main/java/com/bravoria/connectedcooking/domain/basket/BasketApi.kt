/*
 * Retrofit endpoint that fetches one basket by id as an RxJava Single.
 */
package com.bravoria.connectedcooking.domain.basket

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface BasketApi {


    @GET("/api/baskets/{id}")
    fun getBasket(@Path("id") id: Long): Single<Basket>


}
