/*
 * Wraps the recipe API calls. Each request runs on the RxJava io scheduler and delivers its result
 * on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecipeUseCase(private val recipeApi: RecipeApi) {

    fun getRecipe(id: Long): Single<Recipe> = recipeApi.getRecipe(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The star count is passed to the API as given, wrapped in a StarsDTO, with no range check
     * here.
     */
    fun rateRecipe(id: Long, stars: Int): Single<RatingSummary> = recipeApi.rateRecipe(id, StarsDTO(stars))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
