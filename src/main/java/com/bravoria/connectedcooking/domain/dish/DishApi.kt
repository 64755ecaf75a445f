/*
 * Retrofit calls that load one dish by id and post a star rating for that dish. The rating call
 * answers with a RatingSummary.
 */
package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DishApi {
    @GET("/api/cooking/dishes/{id}")
    fun getDish(@Path("id") id: Long): Single<Dish>

    @POST("/api/cooking/dishes/{id}/rating")
    fun rate(@Path("id") id: Long, @Body starsDTO: StarsDTO): Single<RatingSummary>
}
