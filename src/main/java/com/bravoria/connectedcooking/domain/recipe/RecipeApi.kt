/*
 * Declares the Retrofit endpoints that fetch one recipe by id and post a star rating for it, each
 * answering with an RxJava Single.
 */
package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface RecipeApi {

    @GET("/api/cooking/recipes/{id}")
    fun getRecipe(@Path("id") id: Long): Single<Recipe>

    @POST("/api/cooking/recipes/{id}/rating")
    fun rateRecipe(@Path("id") id: Long, @Body stars: StarsDTO): Single<RatingSummary>
}
