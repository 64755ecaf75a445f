/*
 * Retrofit endpoint requesting groups with a page size of 2500, sorted by name ascending.
 */
package com.bravoria.connectedcooking.domain.group

import io.reactivex.Observable

import retrofit2.http.GET

interface GroupApi {
    @GET("/api/userDeviceGroups?size=2500&sort=name,asc")
    fun getGroups(): Observable<List<Group>>
}
