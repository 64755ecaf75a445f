/*
 * Wraps the basket request so the network call runs on the RxJava IO scheduler and its result
 * arrives on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.basket

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BasketUseCase(private val basketApi: BasketApi) {
    fun getBasket(id: Long): Single<Basket> {
        return basketApi.getBasket(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
