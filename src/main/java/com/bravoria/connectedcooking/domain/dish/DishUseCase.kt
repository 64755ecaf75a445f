/*
 * Exposes dish loading and star rating as Single calls that subscribe on the IO scheduler and
 * deliver results on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DishUseCase(
    private val dishApi: DishApi
) {
    fun getDish(id: Long): Single<Dish> =
        dishApi.getDish(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Wraps value in a StarsDTO unchecked; the Single emits the RatingSummary that dishApi
     * returns.
     */
    fun rate(dishId: Long, value: Int): Single<RatingSummary> =
        dishApi.rate(dishId, StarsDTO(value))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
