/*
 * Gives callers a single ingredient request with its threading already set.
 */
package com.bravoria.connectedcooking.domain.ingredient

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IngredientUseCase constructor(private val ingredientApi: IngredientApi) {

    /**
     * subscribeOn runs the network call on the IO pool, and observeOn delivers the result or error
     * on the Android main thread.
     */
    fun getIngredient(ingredientId: Long): Single<Ingredient> {
        return ingredientApi.getIngredient(ingredientId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
