/*
 * Builds the user's group tree as one flat, indented list of check box rows, and sends the cart's
 * cooking programs to whatever is ticked. getGroups fills the list depth first through addGroup.
 * Each group row can later load its devices and insert them right under itself. Every shown view
 * model is also kept in groups or devices, and each check box writes straight into its view model,
 * so send only has to filter those two lists by isChecked.
 */
package com.bravoria.connectedcooking.ui.cart.groupdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.cart.CookingProgramRollout
import com.bravoria.connectedcooking.domain.groupDevice.GroupDeviceUseCase
import com.bravoria.connectedcooking.domain.groupDevice.toGroupDeviceVm
import com.bravoria.connectedcooking.domain.groupDevice.toGroupDeviceVmList
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.plusAssign
import com.bravoria.connectedcooking.ui.showSnackbar
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * The user's group tree, each group's devices on demand; the cart's cooking programs go to the
 * ticked groups and devices.
 */
class GroupDeviceFragment : ItemDetailFragment() {

    private val groupDeviceUseCase: GroupDeviceUseCase by inject()
    private val cartUseCase: CartUseCase by inject()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Every group and device view model put on screen, in the order added; send reads the ticked
     * ones from here, not from the views.
     */
    private val groups = mutableListOf<GroupDeviceVm>()
    private val devices = mutableListOf<GroupDeviceVm>()

    private fun showError(e: Throwable) {
        errorMessageOrEndSession(e)?.let { showSnackbar(requireView(), it) }
    }

    /**
     * A row at [index] of [list], indented by [depth]; only groups offer their devices.
     */
    private fun addRow(list: LinearLayout, vm: GroupDeviceVm, depth: Int, index: Int, isGroup: Boolean) {
        val row = layoutInflater.inflate(R.layout.item_group_device, list, false)
        // The indent grows with depth: at depth 2 with an indent of 16 px, the row starts 32 px
        // in.
        row.setPadding(depth * resources.getDimensionPixelSize(R.dimen.group_device_indent), 0, 0, 0)
        val check = row.findViewById<CheckBox>(R.id.group_device_check)
        check.text = vm.name
        check.setOnCheckedChangeListener { _, isChecked -> vm.isChecked = isChecked }
        val showDevices = row.findViewById<View>(R.id.group_device_show_devices)
        showDevices.visibility = if (isGroup) View.VISIBLE else View.GONE
        // Only group rows show the button; device rows pass false, so devices never load further
        // rows.
        showDevices.setOnClickListener {
            compositeDisposable += groupDeviceUseCase.getDevices(vm.id).subscribe({ found ->
                showDevices.visibility = View.GONE
                found.toGroupDeviceVm().forEachIndexed { i, device ->
                    devices += device
                    // The index is read when the response arrives, since other insertions may have
                    // moved this row; a group at index 3 with two devices puts them at 4 and 5,
                    // above the group's child groups.
                    addRow(list, device, depth + 1, list.indexOfChild(row) + 1 + i, false)
                }
            }, ::showError)
        }
        list.addView(row, index)
    }

    private fun addGroup(list: LinearLayout, group: GroupDeviceVm, depth: Int) {
        groups += group
        // The group is appended at the end and then followed by its children, so the tree reads
        // top to bottom in depth-first order, each child one level deeper.
        addRow(list, group, depth, list.childCount, true)
        group.groups.forEach { addGroup(list, it, depth + 1) }
    }

    /**
     * The cart is cleared only once the rollout is accepted.
     */
    private fun send() {
        val rollout = CookingProgramRollout(
            cartUseCase.getCookingProgramIds(),
            groups.filter { it.isChecked }.map { it.id },
            devices.filter { it.isChecked }.map { it.id }
        )
        compositeDisposable += groupDeviceUseCase.submitCookingProgramRollout(rollout).subscribe({
            cartUseCase.clear()
            showSnackbar(requireView(), R.string.group_device_sent)
            navigationHost?.clearFragments()
        }, ::showError)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_group_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.group_device_list)
        compositeDisposable += groupDeviceUseCase.getGroups().subscribe({ found ->
            found.toGroupDeviceVmList().forEach { addGroup(list, it, 0) }
        }, ::showError)
        view.findViewById<View>(R.id.group_device_send).setOnClickListener { send() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear keeps the container usable, so a view created again can still add subscriptions,
        // and pending loads stop calling back into the old views.
        compositeDisposable.clear()
    }
}
