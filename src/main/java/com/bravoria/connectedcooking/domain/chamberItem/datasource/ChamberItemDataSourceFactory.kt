/*
 * Creates a ChamberItemDataSource with the current condition, group and search term whenever the
 * paging library asks for one. Each new source is published through dataSourceLiveData so
 * observers can follow its state and call retry. setParamsAndRefresh stores new filter values and
 * invalidates the current source, which makes the paging library call create again with those
 * values.
 */
package com.bravoria.connectedcooking.domain.chamberItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.filter.FilterGroup
import io.reactivex.disposables.CompositeDisposable

class ChamberItemDataSourceFactory(
    private var condition: FilterCondition,
    private var group: FilterGroup,
    private var searchTerm: String,
    private val compositeDisposable: CompositeDisposable,
    private val chamberApi: ChamberApi
) : DataSource.Factory<Int, ChamberItem>() {

    private lateinit var itemDataSource: ChamberItemDataSource
    val dataSourceLiveData = MutableLiveData<ChamberItemDataSource>()

    override fun create(): DataSource<Int, ChamberItem> {
        itemDataSource = ChamberItemDataSource(condition, group, searchTerm, chamberApi, compositeDisposable)
        dataSourceLiveData.postValue(itemDataSource)

        return itemDataSource
    }

    fun setParamsAndRefresh(condition: FilterCondition, group: FilterGroup, searchTerm: String) {
        this.condition = condition
        this.group = group
        this.searchTerm = searchTerm
        // Requires create to have run first; otherwise reading the lateinit field throws.
        itemDataSource.invalidate()
    }
}
