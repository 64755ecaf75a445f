package com.bravoria.connectedcooking.domain.servicepartner

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyUseCase(private val companyApi: CompanyApi) {

    /**
     * Spinner items are built on the IO thread, before the result switches to the main thread.
     */
    fun getCompaniesAsSpinnerItems(): Single<List<SpinnerItem>> = companyApi.getCompanies()
        .map {
            it.toSpinnerItems()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
