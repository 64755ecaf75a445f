/*
 * Holds the home list's query state (space, type, filter and search term) and the paged list built
 * from it. One data source factory is created with the starting values; each change to the query
 * updates the state and pushes all of it to the factory through refresh. networkState follows
 * whichever data source is current. A subscription to the cart keeps each loaded row's added flag
 * and the cart count in step with the cart. The disposable shared with the factory is cleared when
 * the view model is cleared.
 */
package com.bravoria.connectedcooking.ui.cookingitem

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemApi
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemSpace
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemType
import com.bravoria.connectedcooking.domain.cookingItem.datasource.CookingItemDataSourceFactory
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.ui.cookingitem.filter.CookingItemFilter
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.disposables.CompositeDisposable

/**
 * With this page size the initial load asks for 20 items.
 */
private const val PAGE_SIZE = 10

/**
 * The cooking item list of HomeFragment and the choices it is loaded with; shared with
 * CookingItemFilterFragment through the activity.
 */
class HomeViewModel(
    private val authorityUseCase: AuthorityUseCase,
    cookingItemApi: CookingItemApi,
    private val cartUseCase: CartUseCase
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val spaces = CookingItemSpace.getAll(authorityUseCase)
    /**
     * first() throws if CookingItemSpace.getAll returns no spaces.
     */
    var space = spaces.first()
        private set
    /**
     * The types are tied to the current space and are rebuilt whenever the space changes.
     */
    var types = CookingItemType.getAll(authorityUseCase, space.key)
        private set
    var type = CookingItemType.typeAll
        private set
    var filter = CookingItemFilter()
        private set
    private var searchTerm = ""

    /**
     * Gets only the starting values; after that the query reaches it through setParamsAndRefresh.
     */
    private val factory = CookingItemDataSourceFactory(
        type, space, null, null, null, searchTerm, emptyList(), compositeDisposable, cookingItemApi, cartUseCase
    )

    /**
     * The data source answers the first load with page 0 and goes on with page 2, so the first
     * load asks for two pages.
     */
    val items: LiveData<PagedList<CookingItem>> = LivePagedListBuilder(
        factory,
        PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setInitialLoadSizeHint(2 * PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
    ).build()

    /**
     * switchMap moves to the new data source's state after each refresh, so the old source's state
     * stops showing.
     */
    val networkState: LiveData<NetworkState> = Transformations.switchMap(factory.dataSourceLiveData) { it.state }

    /**
     * Starts from the cart's current size, before the subscription below sends its first update.
     */
    val cartCount = MutableLiveData(cartUseCase.getItems().size)

    init {
        compositeDisposable += cartUseCase.items.subscribe { cart ->
            // The rows are the data source's own copies: each shows as added exactly when its id is in the cart.
            items.value?.snapshot()?.forEach { item -> item.isAddedToCart = cart.any { it.id == item.id } }
            // The count is the number of cart entries, so one entry counts once whatever its
            // quantity.
            cartCount.value = cart.size
        }
    }

    /**
     * Only asks the cart to change; the row flags and the count are updated by the subscription in
     * init.
     */
    fun addOrRemoveFromCart(item: CookingItem) = cartUseCase.addOrRemoveItem(item)

    /**
     * The types depend on the space, so the type and the filter start over.
     */
    fun selectSpace(space: CookingItemSpace) {
        this.space = space
        types = CookingItemType.getAll(authorityUseCase, space.key)
        type = CookingItemType.typeAll
        filter = CookingItemFilter()
        refresh()
    }

    fun selectType(type: CookingItemType) {
        this.type = type
        refresh()
    }

    fun search(searchTerm: String) {
        this.searchTerm = searchTerm
        refresh()
    }

    fun applyFilter(filter: CookingItemFilter) {
        this.filter = filter
        refresh()
    }

    /**
     * Retries on the factory's current data source only.
     */
    fun retry() = factory.dataSource.retry()

    /**
     * Every refresh sends the whole query, so one changed value never drops the others.
     */
    private fun refresh() = factory.setParamsAndRefresh(
        type, space, searchTerm, filter.tags, filter.certified, filter.language, filter.device
    )

    override fun onCleared() {
        // Also disposes the work the factory added to the same CompositeDisposable.
        compositeDisposable.clear()
    }
}
