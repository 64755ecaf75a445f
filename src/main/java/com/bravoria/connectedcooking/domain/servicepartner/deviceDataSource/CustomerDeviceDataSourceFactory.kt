/*
 * Creates customer device data sources for the paging library with the current filter values. Each
 * new source is published through LiveData, so callers can watch its state or call retry. Changing
 * the filters stores the new values and invalidates the current source, which makes the paging
 * library call create() again with them.
 */
package com.bravoria.connectedcooking.domain.servicepartner.deviceDataSource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import io.reactivex.disposables.CompositeDisposable

class CustomerDeviceDataSourceFactory(
    private var condition: FilterCondition,
    private var company: SpinnerItem,
    private var searchTerm: String,
    private val compositeDisposable: CompositeDisposable,
    private val chamberApi: ChamberApi
) : DataSource.Factory<Int, ChamberItem>() {

    val dataSourceLiveData = MutableLiveData<CustomerDeviceDataSource>()
    /**
     * Set only by create(). Calling setParamsAndRefresh before the first create throws, since this
     * property is lateinit.
     */
    private lateinit var itemDataSource: CustomerDeviceDataSource

    override fun create(): DataSource<Int, ChamberItem> {
        itemDataSource = CustomerDeviceDataSource(condition, company, searchTerm, chamberApi, compositeDisposable)
        // postValue lets create run off the main thread.
        dataSourceLiveData.postValue(itemDataSource)
        return itemDataSource
    }

    fun setParamsAndRefresh(
        condition: FilterCondition,
        company: SpinnerItem,
        searchTerm: String
    ) {
        this.condition = condition
        this.company = company
        this.searchTerm = searchTerm
        itemDataSource.invalidate()
    }
}
