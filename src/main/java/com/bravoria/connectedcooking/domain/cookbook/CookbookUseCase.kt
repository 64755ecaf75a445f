/*
 * Wraps CookbookApi calls so that each request subscribes on the io scheduler and delivers its
 * result on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.cookbook

import com.bravoria.connectedcooking.domain.rating.StarsDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CookbookUseCase (
    private val cookbookApi: CookbookApi
) {
    fun getCookbook(id: Long) = cookbookApi.getCookbook(id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The star count is wrapped in a StarsDTO here, so callers pass a plain Int.
     */
    fun rate(id: Long, stars: Int) = cookbookApi.rate(id, StarsDTO(stars))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
