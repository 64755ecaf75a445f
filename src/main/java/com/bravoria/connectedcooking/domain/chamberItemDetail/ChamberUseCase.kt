package com.bravoria.connectedcooking.domain.chamberItemDetail

import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * This class holds no state or cache, and every call goes straight to chamberApi.
 */
class ChamberUseCase(private val chamberApi: ChamberApi) {
    // Subscribes on a worker scheduler and delivers the result on the main thread.
    fun getChamber(id: Long): Observable<Chamber> = chamberApi.getChamber(id).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
