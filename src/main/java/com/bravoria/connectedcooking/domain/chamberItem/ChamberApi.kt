/*
 * Declares Retrofit calls that return chamber data as RxJava Observables. The two list calls take
 * arbitrary query parameters from a map plus repeated registrationStatus[] values, which are sent
 * without further URL encoding. getChamber fetches one chamber by its path id.
 */
package com.bravoria.connectedcooking.domain.chamberItem

import com.bravoria.connectedcooking.domain.chamberItemDetail.Chamber
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ChamberApi {

    @Headers("Accept: application/vnd.rational.view+json;charset=UTF-8")
    @GET("/api/chambers")
    fun getChambers(@QueryMap params: HashMap<String, String>, @Query(value="registrationStatus[]", encoded = true) vararg registrationStatus: String): Observable<List<ChamberItem>>;

    @Headers("Accept: application/vnd.rational.view+json;charset=UTF-8")
    @GET("/api/chambers/{id}")
    fun getChamber(@Path("id") id: Long): Observable<Chamber>

    /**
     * Unlike the two chamber calls, this one sends no custom Accept header.
     */
    @GET("/api/customers/chambers.viewslim")
    fun getCustomerDevices(@QueryMap params: HashMap<String, String>, @Query(value="registrationStatus[]", encoded = true) vararg registrationStatus: String): Observable<List<ChamberItem>>;
}
