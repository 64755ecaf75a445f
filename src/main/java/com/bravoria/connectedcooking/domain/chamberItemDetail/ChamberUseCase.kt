package com.bravoria.connectedcooking.domain.chamberItemDetail

import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi

import h.b.h_2
import h.b.o.b.a

/**
 * This class holds no state or cache, and every call goes straight to chamberApi.
 */
class ChamberUseCase(private val chamberApi: ChamberApi) {
    // Subscribes on a worker scheduler and delivers the result on the main thread.
    fun getChamber(id: Long): h_2<Chamber> = chamberApi.getChamber(id).D(h.b.u.a.b())
        .t(a.a())
}
