/*
 * Retrofit contract that fetches cooking items as an Observable list. It sends the search map
 * entries as query parameters, omits any nullable query argument passed as null, and repeats
 * "tags" once per list element.
 */
package com.bravoria.connectedcooking.domain.cookingItem

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CookingItemApi {

    @GET("/api/cooking/cooking-items")
    fun getCookingItems(
        @QueryMap searchMap: HashMap<String, String>,
        @Query("tags") tags: List<Int>?,
        @Query("locale") locale: String?,
        @Query("deviceFamilyId") deviceFamilyId: Int?,
        @Query("certified") certified: Boolean?,
        @Query("apiVersion") apiVersion: Int?
    ): Observable<List<CookingItem>>

}
