/*
 * Pages through the user's chambers for the device list and lets users holding CREATE_DEVICE open
 * the activation dialog. One ChamberItemDataSourceFactory is built from the superclass's
 * condition, selected group and search term when the fragment is constructed. refresh hands it the
 * current values and reloads. retry asks its current data source to repeat the failed load.
 * networkState always follows whichever data source the factory holds at the moment.
 */
package com.bravoria.connectedcooking.ui.devices

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Transformations
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.chamberItem.datasource.ChamberItemDataSourceFactory
import com.bravoria.connectedcooking.domain.group.GroupUseCase
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.ui.NavigationHost
import com.bravoria.connectedcooking.ui.filter.FilterGroup
import org.koin.android.ext.android.inject

/**
 * The user's chambers, filtered by group; users with CREATE_DEVICE can activate a new device.
 */
class DevicesFragment : ChamberListFragment() {

    private val groupUseCase: GroupUseCase by inject()
    private val authorityUseCase: AuthorityUseCase by inject()

    private val factory = ChamberItemDataSourceFactory(condition, FilterGroup(filterItem.id), searchTerm, compositeDisposable, chamberApi)
    override val chambers = pagedList(factory)
    /**
     * switchMap moves to the state of each new data source the factory creates, so the status
     * still updates after every refresh.
     */
    override val networkState = Transformations.switchMap(factory.dataSourceLiveData) { it.state }

    override fun filterItems() = groupUseCase.getGroupsAsSpinnerItems()

    override fun refresh() = factory.setParamsAndRefresh(condition, FilterGroup(filterItem.id), searchTerm)

    override fun retry() {
        // Does nothing while the factory has not produced a data source yet.
        factory.dataSourceLiveData.value?.retry()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activate = view.findViewById<View>(R.id.devices_activate)
        // Only this authority makes the button visible; without it, the layout's own visibility
        // stays.
        if (authorityUseCase.hasAuthority(Authorities.CREATE_DEVICE)) {
            activate.visibility = View.VISIBLE
        }
        activate.setOnClickListener { (requireActivity() as NavigationHost).showDialog(ActivateDeviceDialogFragment()) }
        // The dialog reports a successful activation through the parent fragment manager under
        // ACTIVATED, and the list then reloads with the current filters. The listener is bound to
        // the view lifecycle, so it is removed together with the view.
        parentFragmentManager.setFragmentResultListener(ActivateDeviceDialogFragment.ACTIVATED, viewLifecycleOwner) { _, _ ->
            refresh()
        }
    }

    companion object {
        fun newInstance() = DevicesFragment()
    }
}
