/*
 * Creates a fresh CookbookCookingItemDataSource over the same fixed list each time Paging asks,
 * for example after an invalidate. It exposes the latest instance through dataSourceLiveData and
 * dataSource so callers can observe its state. Reading dataSource before the first create()
 * throws, because it is lateinit.
 */
package com.bravoria.connectedcooking.domain.cookingItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem

class CookbookCookingItemDataSourceFactory(private val cookingItems: List<CookingItem>) :
    DataSource.Factory<Int, CookingItem>() {

    val dataSourceLiveData = MutableLiveData<CookbookCookingItemDataSource>()
    lateinit var dataSource: CookbookCookingItemDataSource

    override fun create(): DataSource<Int, CookingItem> {
        dataSource = CookbookCookingItemDataSource(cookingItems)
        dataSourceLiveData.value = dataSource
        return dataSource
    }

}
