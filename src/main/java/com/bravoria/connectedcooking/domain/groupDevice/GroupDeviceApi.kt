/*
 * Retrofit endpoints for the group tree, the device list and cooking program rollouts; each
 * returns an RxJava Single or Completable that callers schedule.
 */
package com.bravoria.connectedcooking.domain.groupDevice

import com.bravoria.connectedcooking.domain.cart.CookingProgramRollout
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.HashMap

interface GroupDeviceApi {
    /**
     * The vendor media type in Accept selects the response form that this call parses as a
     * GroupHierarchical list.
     */
    @Headers("Accept: application/vnd.rational.hierarchical+json")
    @GET("/api/user-device-groups.hierarchical")
    fun getGroupsHierarchical(): Single<List<GroupHierarchical>>

    /**
     * Retrofit repeats registrationStatus[] once per vararg value, and encoded = true sends the
     * brackets without percent-encoding.
     */
    @GET("/api/devices.slim")
    fun getDevices(
        @QueryMap queryMap : HashMap<String,String>,
        @Query(value = "registrationStatus[]", encoded = true) vararg registrationStatus: String
    ): Single<List<Device>>

    @Headers("Content-Type: application/vnd.rational.slim+json")
    @POST("/api/cooking-program-rollouts")
    fun submitCookingPrograms(
        @Body cookingProgramRollout: CookingProgramRollout
    ): Completable

}
