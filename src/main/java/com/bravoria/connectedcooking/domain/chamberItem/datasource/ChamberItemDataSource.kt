/*
 * Loads chamber items from the chamber API in pages for a paged list, moving forward only, using
 * the filter condition, group and search term given at construction. loadInitial and loadAfter
 * each build a query map, subscribe to getChambers and pass the result to the paging callback
 * along with the key of the next page. Each subscription goes into the shared composite
 * disposable, so its owner can dispose pending requests. Progress and errors are published through
 * state, and a failed load stores a retry action that retry() replays with the same params and
 * callback.
 */
package com.bravoria.connectedcooking.domain.chamberItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.filter.FilterGroup
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ChamberItemDataSource(
    private var condition: FilterCondition,
    private var group: FilterGroup,
    private var searchTerm: String,
    private val chamberApi: ChamberApi,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, ChamberItem>() {
    /**
     * Null until a load fails, so retry() does nothing before the first failure.
     */
    private var retryCompletable: Completable? = null

    /**
     * Observers reach this through the factory's dataSourceLiveData, since the factory creates a
     * new source on each refresh.
     */
    var state: MutableLiveData<NetworkState> = MutableLiveData(NetworkState.LOADING)

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ChamberItem>) {
        updateState(NetworkState.LOADING)

        // The first load always asks for page 0. On success the callback gets no previous key and
        // 2 as the next key, so the first loadAfter requests page 2.
        val queryMap = createQueryMap(0, params.requestedLoadSize)

        compositeDisposable += chamberApi.getChambers(queryMap, "registered", "gateway_live")
            .subscribe(
                { chamberList ->
                    callback.onResult(chamberList, null, 2)
                    updateState(NetworkState.LOADED)
                },
                {
                    Timber.e(it)
                    updateState(NetworkState.error(it))
                    // Captures the original params and callback so that a retried load still
                    // reports to the same paging request.
                    setRetry(Action { loadInitial(params, callback) })
                }
            )
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ChamberItem>) {
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ChamberItem>) {
        updateState(NetworkState.LOADING)

        // params.key is the page number from the previous callback, and key + 1 is handed on. For
        // example, page 2 leads to page 3 next.
        val queryMap = createQueryMap(params.key, params.requestedLoadSize)

        compositeDisposable += chamberApi.getChambers(queryMap, "registered", "gateway_live")
            .subscribe(
                { chamberList ->
                    callback.onResult(chamberList, params.key + 1)
                    updateState(NetworkState.LOADED)
                },
                {
                    Timber.e(it)
                    updateState(NetworkState.error(it))
                    setRetry(Action { loadAfter(params, callback) })
                }
            )
    }

    /**
     * Example: page 3, size 20, group id 5, key "none" and an empty search term give page=3,
     * size=20, sort=device.name, groupId=5.
     */
    private fun createQueryMap(page: Int, size: Int): HashMap<String, String> {
        val options: HashMap<String, String> = hashMapOf()

        options["page"] = page.toString()
        options["size"] = size.toString()
        options["sort"] = "device.name"

        if (group.id > 0) {
            options["groupId"] = group.id.toString()
        }

        // The key "none" means no filter, so the parameter is left out.
        if (condition.key != "none") {
            options["filter"] = condition.key
        }
        if (searchTerm.isNotEmpty()) {
            options["search"] = searchTerm
        }

        return options
    }

    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

    fun retry() {
        // Runs the stored action on the io scheduler, which calls the failed load method again and
        // resubscribes to getChambers.
        retryCompletable?.let { completable ->
            compositeDisposable += completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    private fun updateState(state: NetworkState) {
        // postValue can be called from whatever thread the API result arrives on. LiveData
        // delivers it on the main thread and may keep only the latest of several quick posts.
        this.state.postValue(state)
    }
}
