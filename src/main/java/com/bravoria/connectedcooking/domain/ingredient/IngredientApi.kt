/*
 * Retrofit GET that fetches one ingredient by its id and decodes it into an Ingredient, delivered
 * as a Single.
 */
package com.bravoria.connectedcooking.domain.ingredient

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface IngredientApi {

    @GET("/api/cooking/ingredients/{id}")
    fun getIngredient(@Path("id") ingredientId: Long): Single<Ingredient>
}
