package com.bravoria.connectedcooking.domain.group

import com.bravoria.connectedcooking.ui.h.e_2

import h.b.h_2
import h.b.o.b.a

class GroupUseCase(
    private val groupApi: GroupApi
) {

    fun getGroups(): h_2<List<Group>> =
        groupApi.getGroups()
            .D(h.b.u.a.b())
            .t(a.a())

    /**
     * Same request as getGroups, with each Group mapped through toSpinnerItem.
     */
    fun getGroupsAsSpinnerItems(): h_2<List<e_2>> =
        groupApi.getGroups()
            .s { it.toSpinnerItems() }
            .D(h.b.u.a.b())
            .t(a.a())
}
