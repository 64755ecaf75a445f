/*
 * Pages through the chambers of a service partner's customers, filtered by the selected company,
 * the chamber state and the search term. Unlike the device list, it hands the whole selected
 * SpinnerItem to its data source factory. The company list is converted with toObservable before
 * the superclass receives it.
 */
package com.bravoria.connectedcooking.ui.devices.customer

import androidx.lifecycle.Transformations
import com.bravoria.connectedcooking.domain.servicepartner.CompanyUseCase
import com.bravoria.connectedcooking.domain.servicepartner.deviceDataSource.CustomerDeviceDataSourceFactory
import com.bravoria.connectedcooking.ui.devices.ChamberListFragment
import org.koin.android.ext.android.inject

/**
 * For service level partners: their customers' chambers, filtered by company.
 */
class CustomerDevicesFragment : ChamberListFragment() {

    private val companyUseCase: CompanyUseCase by inject()

    private val factory = CustomerDeviceDataSourceFactory(condition, filterItem, searchTerm, compositeDisposable, chamberApi)
    override val chambers = pagedList(factory)
    override val networkState = Transformations.switchMap(factory.dataSourceLiveData) { it.state }

    override fun filterItems() = companyUseCase.getCompaniesAsSpinnerItems().toObservable()

    override fun refresh() = factory.setParamsAndRefresh(condition, filterItem, searchTerm)

    override fun retry() {
        factory.dataSourceLiveData.value?.retry()
    }

    companion object {
        fun newInstance() = CustomerDevicesFragment()
    }
}
