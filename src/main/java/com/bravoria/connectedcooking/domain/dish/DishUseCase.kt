package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.domain.rating.StarsDTO

import h.b.h_2
import h.b.o.b.a

class DishUseCase(
    private val dishApi: DishApi
) {
    fun getDish(id: Long): h_2<Dish> =
        dishApi.getDish(id)
            .D(h.b.u.a.b())
            .t(a.a())

    /**
     * The value goes into StarsDTO unchecked; no star range is enforced here.
     */
    fun rate(dishId: Long, value: Int): h_2<RatingSummary> =
        dishApi.rate(dishId, StarsDTO(value))
            .D(h.b.u.a.b())
            .t(a.a())
}
