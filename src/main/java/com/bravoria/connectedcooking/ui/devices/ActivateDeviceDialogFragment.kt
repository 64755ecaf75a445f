/*
 * Asks for an activation key, a device name and a group, then sends them to
 * DeviceUseCase.activateDevice. The group spinner is filled asynchronously from GroupUseCase.
 * Success posts the ACTIVATED result on the parent fragment manager and dismisses the dialog.
 * Failure shows a message in the error view and leaves the dialog open.
 */
package com.bravoria.connectedcooking.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.device.ActivationDevice
import com.bravoria.connectedcooking.domain.device.DeviceUseCase
import com.bravoria.connectedcooking.domain.group.GroupUseCase
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Activates a waiting device under a name and one of the user's groups. On success it closes and
 * sets the result ACTIVATED; a refused key leaves it open with the error.
 */
class ActivateDeviceDialogFragment : DialogFragment() {

    private val deviceUseCase: DeviceUseCase by inject()
    private val groupUseCase: GroupUseCase by inject()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_activate_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val groups = view.findViewById<Spinner>(R.id.activate_group)
        // A failed group load is only logged, so the spinner stays empty.
        compositeDisposable += groupUseCase.getGroupsAsSpinnerItems().subscribe({
            groups.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, it)
        }, { Timber.e(it) })
        view.findViewById<View>(R.id.activate_button).setOnClickListener {
            val key = view.findViewById<EditText>(R.id.activate_key).text.toString().trim()
            val name = view.findViewById<EditText>(R.id.activate_name).text.toString().trim()
            // With no group selected the group id sent is 0.
            val groupId = (groups.selectedItem as SpinnerItem?)?.id ?: 0
            activate(view.findViewById(R.id.activate_error), ActivationDevice(key, name, groupId))
        }
    }

    private fun activate(error: TextView, device: ActivationDevice) {
        compositeDisposable += deviceUseCase.activateDevice(device).subscribe({
            // The result carries an empty bundle; only its key tells the listener that activation
            // succeeded.
            parentFragmentManager.setFragmentResult(ACTIVATED, Bundle())
            dismiss()
        }, {
            Timber.e(it)
            error.visibility = View.VISIBLE
            // Shows the refused-key message unless errorMessageOrEndSession picks another message
            // or returns none.
            errorMessageOrEndSession(it, R.string.devices_activation_refused)?.let(error::setText)
        })
    }

    override fun onDestroy() {
        // Cleared in onDestroy, so work started by the dialog runs while the dialog exists.
        compositeDisposable.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Key of the fragment result posted after a successful activation.
         */
        const val ACTIVATED = "ActivateDeviceDialogFragment.ACTIVATED"
    }
}
