/*
 * Retrofit endpoints for cookbooks: getCookbook fetches one cookbook by its path id, and rate
 * posts a StarsDTO body and returns a RatingSummary.
 */
package com.bravoria.connectedcooking.domain.cookbook

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CookbookApi {
    @GET("/api/cooking/cookbooks/{id}")
    fun getCookbook(@Path("id") id: Long): Single<Cookbook>

    @POST("/api/cooking/cookbooks/{id}/rating")
    fun rate(
        @Path("id") id: Long,
        @Body stars: StarsDTO
    ): Single<RatingSummary>
}
