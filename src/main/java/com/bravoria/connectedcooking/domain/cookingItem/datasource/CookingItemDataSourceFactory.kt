/*
 * Holds the current filter parameters and builds a CookingItemDataSource from them each time
 * Paging calls create(). It publishes the new instance through dataSourceLiveData and dataSource.
 * setParamsAndRefresh replaces every parameter and then invalidates the current data source. That
 * makes Paging call create() again, which builds a fresh source with the new values. create() must
 * have run at least once before setParamsAndRefresh, because dataSource is lateinit and reading it
 * earlier throws.
 */
package com.bravoria.connectedcooking.domain.cookingItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemApi
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemSpace
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemType
import io.reactivex.disposables.CompositeDisposable

class CookingItemDataSourceFactory(
    private var cookingItemType: CookingItemType,
    private var cookingItemSpace: CookingItemSpace,
    private var cookingItemCertified: Boolean?,
    private var cookingItemLanguage: String?,
    private var cookingItemDevice: Int?,
    private var cookingItemSearchTerm: String,
    private var cookingItemTags: List<Int>,
    private val compositeDisposable: CompositeDisposable,
    private val cookingItemApi: CookingItemApi,
    private val cartUseCase: CartUseCase
) : DataSource.Factory<Int, CookingItem>() {

    val dataSourceLiveData = MutableLiveData<CookingItemDataSource>()
    lateinit var dataSource: CookingItemDataSource

    override fun create(): DataSource<Int, CookingItem> {
        dataSource =
                CookingItemDataSource(
                    cookingItemType,
                    cookingItemSpace,
                    cookingItemCertified,
                    cookingItemLanguage,
                    cookingItemDevice,
                    cookingItemSearchTerm,
                    cookingItemTags,
                    cookingItemApi,
                    compositeDisposable,
                    cartUseCase
                )
        // postValue is used because Paging may call create() off the main thread.
        dataSourceLiveData.postValue(dataSource)
        return dataSource
    }

    fun setParamsAndRefresh(
        type: CookingItemType,
        space: CookingItemSpace,
        searchTerm: String,
        tags: List<Int>,
        certified: Boolean?,
        language: String?,
        device: Int?
    ) {
        this.cookingItemType = type
        this.cookingItemSpace = space
        this.cookingItemSearchTerm = searchTerm
        this.cookingItemTags = tags
        this.cookingItemCertified = certified
        this.cookingItemDevice = device
        this.cookingItemLanguage = language
        // The parameters must all be assigned before this call, since invalidation leads to
        // create(), which reads them for the next data source.
        dataSource.invalidate()
    }
}
