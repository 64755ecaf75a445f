/*
 * Pages customer devices from the chamber API for the paging library. Each request's query is
 * built from the filter condition, the chosen company and the search text. Each load sets state to
 * LOADING, then to LOADED or an error, posting to LiveData so the Rx callback thread may report
 * it. A failed load stores an action that repeats that same load, and retry() runs it. Every
 * subscription goes into the shared composite, so its owner can dispose them.
 */
package com.bravoria.connectedcooking.domain.servicepartner.deviceDataSource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import androidx.paging.PageKeyedDataSource.LoadCallback
import androidx.paging.PageKeyedDataSource.LoadInitialCallback
import androidx.paging.PageKeyedDataSource.LoadInitialParams
import androidx.paging.PageKeyedDataSource.LoadParams
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.ui.addToComposite
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.HashMap

class CustomerDeviceDataSource(
    private var condition: FilterCondition,
    private var company: SpinnerItem,
    private var searchTerm: String,
    private val chamberApi: ChamberApi,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, ChamberItem>() {

    /**
     * Only options that carry a value are sent. For example, page 3, size 20, company id 0,
     * condition key none and an empty search give only page=3, size=20 and sort=device.name.
     */
    private fun createQueryMap(page: Int, size: Int): HashMap<String, String> {
        val options = HashMap<String, String>()
        options["page"] = "$page"
        options["size"] = "$size"
        options["sort"] = "device.name"
        // A company id of 0 or below means no company filter.
        if (company.id > 0) options["companyId"] = "${company.id}"
        if (condition.key != "none") options["filter"] = condition.key
        if (searchTerm.isNotEmpty()) options["search"] = searchTerm
        return options
    }

    /**
     * Holds the action of the last failed load, or null if none was set.
     */
    private var retryCompletable: Completable? = null
    /**
     * Starts at LOADING, so observers see a loading state before the first response arrives.
     */
    var state: MutableLiveData<NetworkState> = MutableLiveData(NetworkState.LOADING)

    internal fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

    internal fun updateState(state: NetworkState) {
        // postValue, unlike setValue, may be called from any thread, including the callback
        // threads below.
        this.state.postValue(state)
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ChamberItem>) {
        updateState(NetworkState.LOADING)
        val options = createQueryMap(params.key, params.requestedLoadSize)
        compositeDisposable.addToComposite(
            chamberApi.getCustomerDevices(
                options,
                "registered",
                "gateway_live"
            ).subscribe(
                {
                    callback.onResult(it, params.key + 1)
                    updateState(NetworkState.LOADED)

                },
                {
                    Timber.e(it)
                    updateState(NetworkState.error(it))
                    // The retry reuses the same params and callback, so the page is delivered for
                    // the key that was first asked for.
                    setRetry(Action { loadAfter(params, callback) })
                }
            )
        )
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ChamberItem>
    ) {
        updateState(NetworkState.LOADING)
        // The first page always starts at index 0, and its size comes from the paging
        // configuration.
        val options = createQueryMap(0, params.requestedLoadSize)

        compositeDisposable.addToComposite(
            chamberApi.getCustomerDevices(
                options,
                "registered",
                "gateway_live"
            ).subscribe(
                {
                    // A null previous key tells the paging library there is nothing before this
                    // page. The next key is given as 2.
                    callback.onResult(it, null, 2)
                    updateState(NetworkState.LOADED)

                },
                {
                    Timber.e(it)
                    updateState(NetworkState.error(it))
                    setRetry { loadInitial(params, callback) }
                }
            )
        )
    }

    fun retry() {
        // Does nothing if no action is stored. The action is not cleared after it runs, so a
        // second call repeats it.
        retryCompletable?.let {
            compositeDisposable.addToComposite(
                    it.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
            )
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ChamberItem>) {
        // Not implemented for this data source
    }

}
