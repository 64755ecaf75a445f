package com.bravoria.connectedcooking.domain.chamberItem

import com.bravoria.connectedcooking.domain.chamberItemDetail.Chamber
import h.b.h_2 as Observable
import retrofit2.z.f_2 as GET
import retrofit2.z.j_2 as Headers
import retrofit2.z.q as Path
import retrofit2.z.r as Query
import retrofit2.z.s as QueryMap

interface ChamberApi {

    @Headers("Accept: application/vnd.rational.view+json;charset=UTF-8")
    @GET("/api/chambers")
    fun getChambers(@QueryMap params: HashMap<String, String>, @Query(value="registrationStatus[]", encoded = true) vararg registrationStatus: String): Observable<List<ChamberItem>>;

    @Headers("Accept: application/vnd.rational.view+json;charset=UTF-8")
    @GET("/api/chambers/{id}")
    fun getChamber(@Path("id") id: Long): Observable<Chamber>

    /**
     * Unlike the two calls above, this one sends no custom Accept header.
     */
    @GET("/api/customers/chambers.viewslim")
    fun getCustomerDevices(@QueryMap params: HashMap<String, String>, @Query(value="registrationStatus[]", encoded = true) vararg registrationStatus: String): Observable<List<ChamberItem>>;
}
