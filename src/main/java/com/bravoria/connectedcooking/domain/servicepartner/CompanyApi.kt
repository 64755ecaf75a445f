/*
 * Declares the GET request that fetches the customer company list.
 */
package com.bravoria.connectedcooking.domain.servicepartner

import io.reactivex.Single
import retrofit2.http.GET

interface CompanyApi {

    @GET("/api/customers/companies")
    fun getCompanies() : Single<List<Company>>

}
