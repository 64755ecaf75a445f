/*
 * Retrofit declarations for the filtered cooking item search and the tag list, each returning a
 * single-result Rx Single.
 */
package com.bravoria.connectedcooking.domain.cookingItem.filter

import io.reactivex.Single
import java.util.HashMap
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CookingItemFilterApi {
    @GET("/api/cooking/cookingItems.aggs")
    fun getFilteredCookingItems(
        @QueryMap queryMap: HashMap<String, String>,
        @Query("tags") checkedTags: List<Int>?,
        @Query("locale") checkedLocales: String?,
        @Query("deviceFamilyId") checkedDevice: Int?,
        @Query("certified") onlyCertified: Boolean?
    ): Single<CookingItemsWithFilter>

    /**
     * Kotlin callers that omit tagSize request 500.
     */
    @GET("/api/cooking/tags")
    fun getTags(
        @Query("space") space: String,
        @Query("size") tagSize: Int = 500
    ): Single<List<CookingItemTag>>
}
