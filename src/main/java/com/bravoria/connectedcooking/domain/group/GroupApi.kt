package com.bravoria.connectedcooking.domain.group

import h.b.h_2

import retrofit2.z.f_2

interface GroupApi {
    /**
     * Fetches up to 2500 groups in one page, sorted by name ascending.
     */
    @f_2("/api/userDeviceGroups?size=2500&sort=name,asc")
    fun getGroups(): h_2<List<Group>>
}
