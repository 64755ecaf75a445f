/*
 * Base of a device tab: a paged list of chambers narrowed by a condition spinner, a second spinner
 * and a search term. Subclasses supply the list, the second spinner's items, the network state,
 * refresh and retry. The protected fields hold the current filters and are updated before each
 * refresh call. pagedList builds the LiveData from a subclass's factory. Tapping a row opens
 * ChamberItemDetailActivity for that chamber.
 */
package com.bravoria.connectedcooking.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.Status
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.KEY_CHAMBER_ID
import com.bravoria.connectedcooking.ui.KEY_OPENED_FROM_MAIN
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import com.bravoria.connectedcooking.ui.hideKeyboard
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * A tab's paged list of chambers, filtered by condition, by a second spinner (groups or
 * companies, led by "all" with id 0) and by a search term. A tap opens the chamber's detail.
 */
abstract class ChamberListFragment : Fragment() {

    protected val chamberApi: ChamberApi by inject()
    protected val compositeDisposable = CompositeDisposable()

    /**
     * These are updated before refresh is called, so refresh can build its query from them.
     */
    protected var condition = FilterCondition.NONE
    protected var filterItem = ALL
    protected var searchTerm = ""

    /**
     * Observed in onViewCreated, so it must already exist when the view is created.
     */
    protected abstract val chambers: LiveData<PagedList<ChamberItem>>

    /** The items of the second spinner, without "all". */
    protected abstract fun filterItems(): Observable<List<SpinnerItem>>

    /** Reloads the list with the current filters. */
    protected abstract fun refresh()

    /** The state of the current data source's loads, and a rerun of the last failed one. */
    protected abstract val networkState: LiveData<NetworkState>
    protected abstract fun retry()

    /**
     * The data source loads page 0 at the initial size and goes on with page 2, so the first load
     * is two pages.
     */
    protected fun pagedList(factory: DataSource.Factory<Int, ChamberItem>): LiveData<PagedList<ChamberItem>> =
        LivePagedListBuilder(factory, PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setInitialLoadSizeHint(2 * PAGE_SIZE)
            .build()).build()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_devices, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ChamberItemAdapter(::openChamber)
        view.findViewById<RecyclerView>(R.id.devices_list).adapter = adapter
        // Observing with viewLifecycleOwner stops updates when the view is destroyed.
        chambers.observe(viewLifecycleOwner) { adapter.submitList(it) }
        networkState.observe(viewLifecycleOwner) { showState(view, it) }
        view.findViewById<View>(R.id.devices_retry).setOnClickListener { retry() }

        view.findViewById<Spinner>(R.id.devices_condition).onSelected { position ->
            FilterCondition.values()[position].takeIf { it != condition }?.let {
                condition = it
                refresh()
            }
        }

        val filterSpinner = view.findViewById<Spinner>(R.id.devices_filter)
        compositeDisposable += filterItems().subscribe({ items ->
            val all = listOf(ALL) + items
            filterSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                all.map { it.name ?: getString(it.stringId!!) })
            filterSpinner.onSelected { position ->
                all[position].takeIf { it != filterItem }?.let {
                    filterItem = it
                    refresh()
                }
            }
        }, { Timber.e(it) })

        view.findViewById<EditText>(R.id.devices_search).setOnEditorActionListener { search, _, _ ->
            search.hideKeyboard()
            // The term is trimmed before the refresh reads it.
            searchTerm = search.text.toString().trim()
            refresh()
            true
        }
    }

    override fun onDestroy() {
        // Cleared in onDestroy, so the spinner subscription lasts while the fragment exists.
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun showState(view: View, state: NetworkState) {
        view.findViewById<View>(R.id.devices_progress).visibility = visibleIf(state.status == Status.RUNNING)
        view.findViewById<View>(R.id.devices_error).visibility = visibleIf(state.status == Status.FAILED)
        view.findViewById<View>(R.id.devices_retry).visibility = visibleIf(state.status == Status.FAILED)
        // The error text changes only when the state has a throwable and a message id comes back;
        // otherwise the old text stays.
        state.throwable?.let { e -> errorMessageOrEndSession(e)?.let { view.findViewById<TextView>(R.id.devices_error).setText(it) } }
    }

    private fun openChamber(chamber: ChamberItem) {
        val extras = Bundle()
        extras.putLong(KEY_CHAMBER_ID, chamber.id)
        // Marks the detail screen as opened from this list.
        extras.putBoolean(KEY_OPENED_FROM_MAIN, true)
        (requireActivity() as BaseActivity).openScreen(ChamberItemDetailActivity(), extras, false)
    }

    /**
     * Only selections trigger the action; onNothingSelected does nothing.
     */
    private fun Spinner.onSelected(action: (Int) -> Unit) {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action(position)

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    companion object {
        /**
         * Page size for every chamber list built by pagedList.
         */
        private const val PAGE_SIZE = 5
        /**
         * The "all" entry of the second spinner, with id 0.
         */
        private val ALL = SpinnerItem(0, R.string.devices_filter_all, null)
    }
}

/**
 * Hidden views use GONE, so they take up no space.
 */
private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

