/*
 * Serves an in-memory list of cooking items to the Paging library as a single page, and reports
 * LOADING then LOADED through the state LiveData. loadInitial hands over the whole list. loadAfter
 * returns nothing and a null next key, which ends paging. updateState uses setValue, which
 * LiveData only allows on the main thread.
 */
package com.bravoria.connectedcooking.domain.cookingItem.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem

class CookbookCookingItemDataSource(private val cookingItems: List<CookingItem>) :
    PageKeyedDataSource<Int, CookingItem>() {

    var state: MutableLiveData<NetworkState> = MutableLiveData(NetworkState.LOADING)

    private fun updateState(state: NetworkState) {
        this.state.value = state
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CookingItem>
    ) {
        // empty, just need next page
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CookingItem>
    ) {
        updateState(NetworkState.LOADING)
        // loadInitial gave the whole list, so there is nothing after it.
        callback.onResult(emptyList(), null)
        updateState(NetworkState.LOADED)
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CookingItem>
    ) {
        updateState(NetworkState.LOADING)
        // The previous key is null, so Paging never calls loadBefore. The next key 2 only triggers
        // one loadAfter, which closes the list.
        callback.onResult(cookingItems, null, 2)
        updateState(NetworkState.LOADED)
    }
}
