/*
 * Pages cooking items from CookingItemApi for the Paging library. Each load builds a query map
 * from the filter fields, calls getCookingItems and marks the items already in the cart. It then
 * hands the list to the Paging callback and posts progress into state. Every subscription goes
 * into the shared CompositeDisposable, so clearing it cancels in-flight loads. A failed load is
 * stored as retryCompletable, and retry() re-runs it.
 */
package com.bravoria.connectedcooking.domain.cookingItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemApi
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemSpace
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemType
import com.bravoria.connectedcooking.ui.addDisposable
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class CookingItemDataSource(
    private val cookingItemType: CookingItemType,
    private val cookingItemSpace: CookingItemSpace,
    private var cookingItemCertified: Boolean?,
    private var cookingItemLanguage: String?,
    private var cookingItemDevice: Int?,
    private val cookingItemSearchTerm: String,
    private val cookingItemTags: List<Int>,
    private val cookingItemApi: CookingItemApi,
    private val compositeDisposable: CompositeDisposable,
    private val cartUseCase: CartUseCase
) : PageKeyedDataSource<Int, CookingItem>() {

    /**
     * Set only when a load fails; it holds that load with its original params and callback so
     * retry() can repeat it.
     */
    private var retryCompletable: Completable? = null

    var state: MutableLiveData<NetworkState> = MutableLiveData(NetworkState.LOADING)

    /**
     * Example: type dish, empty search, page 3, size 20 gives page=3, size=20, sort=name,asc,
     * type=dish and space set to the space key, with no search entry. For TYPE_KEY_ALL the type
     * entry is left out entirely.
     */
    private fun createQueryMap(
        searchTerm: String,
        page: Int,
        size: Int
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["size"] = size.toString()
        map["sort"] = "name,asc"

        if (cookingItemType.key != CookingItemType.TYPE_KEY_ALL) map["type"] = cookingItemType.key
        map["space"] = cookingItemSpace.key
        if (searchTerm.isNotEmpty()) map["search"] = searchTerm

        return map
    }

    /**
     * Changes the received items in place and returns the same list. Only items whose id matches a
     * cart item get isAddedToCart set to true, and it is never reset to false. The work grows with
     * cart size times page size.
     */
    private fun getCartSyncedList(list: List<CookingItem>): List<CookingItem> {
        val cartItems = cartUseCase.getItems()
        if (cartItems.isEmpty()) return list
        cartItems.forEach { cartItem ->
            for (item in list) {
                if (cartItem.id == item.id && !item.isAddedToCart) {
                    item.isAddedToCart = true
                }
            }
        }
        return list
    }

    private fun setRetry(action: Action?) {
        retryCompletable =
            if (action == null) null
            else Completable.fromAction(action)
    }

    /**
     * postValue lets the API callbacks update state from any thread. Several posts made before the
     * main thread runs can merge into the last value.
     */
    private fun updateState(state: NetworkState) {
        this.state.postValue(state)
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, CookingItem>
    ) {
        // empty, just need next page
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CookingItem>
    ) {
        updateState(NetworkState.LOADING)
        val queryMap =
            createQueryMap(searchTerm = cookingItemSearchTerm, page = params.key, size = params.requestedLoadSize)

        compositeDisposable.addDisposable(
            cookingItemApi.getCookingItems(
                searchMap = queryMap,
                tags = cookingItemTags,
                locale = cookingItemLanguage,
                deviceFamilyId = cookingItemDevice,
                certified = cookingItemCertified,
                apiVersion = 1
            ).subscribe(
                { list ->

                    val cartSyncedList = getCartSyncedList(list)
                    // The next key advances by one from the key Paging passed in, so pages are
                    // requested in order 2, 3, 4 and so on after the initial load.
                    callback.onResult(cartSyncedList, params.key + 1)
                    updateState(NetworkState.LOADED)
                },
                { error ->
                    Timber.e(error)
                    updateState(NetworkState.error(error))
                    // The retry action calls loadAfter again with the same params and callback, so
                    // a successful retry delivers into the original Paging callback.
                    setRetry(Action { loadAfter(params, callback) })
                }
            )
        )

    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CookingItem>
    ) {
        updateState(NetworkState.LOADING)

        // The initial request always asks for page 0, using Paging's initial load size rather than
        // its page size.
        val queryMap = createQueryMap(searchTerm = cookingItemSearchTerm, page = 0, size = params.requestedLoadSize)

        compositeDisposable.addDisposable(
            cookingItemApi.getCookingItems(
                searchMap = queryMap,
                tags = cookingItemTags,
                locale = cookingItemLanguage,
                deviceFamilyId = cookingItemDevice,
                certified = cookingItemCertified,
                apiVersion = 1
            ).subscribe({ list ->
                val cartSyncedList = getCartSyncedList(list)
                // The previous key is null, so loadBefore is never called. The next key 2 is what
                // the first loadAfter receives.
                callback.onResult(cartSyncedList, null, 2)
                updateState(NetworkState.LOADED)
            },
                { error ->
                    Timber.e(error)
                    updateState(NetworkState.error(error))
                    setRetry(Action { loadInitial(params, callback) })
                }
            )
        )

    }

    /**
     * Does nothing if no load has failed. Otherwise it runs the stored load action on the io
     * scheduler, and that action reports through state again via postValue.
     */
    fun retry() {
        retryCompletable?.let {
            compositeDisposable.addDisposable(
                it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
        }
    }
}
