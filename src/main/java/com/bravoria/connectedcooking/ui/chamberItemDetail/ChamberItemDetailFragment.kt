/*
 * Shows one chamber's live state. onViewCreated loads the chamber by the id in the arguments.
 * showChamber then hides the progress indicator, sets the name, adds one labelled text row per
 * field that has a value and reveals the cleaning and maintenance gauges. Where remote access
 * applies, it also shows a button that hands a VncDeviceModel to the hosting activity. On failure,
 * showError hides the progress and shows a snackbar. The subscription lives in compositeDisposable
 * and is cleared with the view, so a late response never reaches a destroyed view.
 */
package com.bravoria.connectedcooking.ui.chamberItemDetail

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.chamberItem.ChamberStatus
import com.bravoria.connectedcooking.domain.chamberItemDetail.Chamber
import com.bravoria.connectedcooking.domain.chamberItemDetail.ChamberUseCase
import com.bravoria.connectedcooking.domain.chamberItemDetail.isCapableOfVnc
import com.bravoria.connectedcooking.domain.chamberItemDetail.isServiceLevelVncAvailable
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.domain.vnc.VncDeviceModel
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.KEY_CHAMBER_ID
import com.bravoria.connectedcooking.ui.KEY_OPENED_FROM_MAIN
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.extractChamberItemId
import com.bravoria.connectedcooking.ui.plusAssign
import com.bravoria.connectedcooking.ui.showSnackbar
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

class ChamberItemDetailFragment : ItemDetailFragment() {

    private val chamberUseCase: ChamberUseCase by inject()
    private val authorityUseCase: AuthorityUseCase by inject()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chamber_item_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        compositeDisposable += chamberUseCase.getChamber(arguments.extractChamberItemId())
            .subscribe(::showChamber, ::showError)
    }

    override fun onDestroyView() {
        // Cleared before super, so a pending load is dropped while the view still exists; clear,
        // unlike dispose, lets the next view's load be added.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private fun showChamber(chamber: Chamber) {
        val view = requireView()
        view.findViewById<View>(R.id.chamber_detail_progress).visibility = View.GONE
        view.findViewById<TextView>(R.id.chamber_detail_name).text = chamber.name
        val fields = view.findViewById<LinearLayout>(R.id.chamber_detail_fields)
        // Label and value pairs in display order; a null value drops its row, while status always
        // has one. The time left is in seconds, so 125 becomes 02:05. A battery of 80 becomes 80
        // %, and an empty error list turns into null through ifEmpty, so it shows no row.
        listOf(
            R.string.chamber_status to getString(if (chamber.deviceStatus == ChamberStatus.ONLINE) R.string.chamber_online else R.string.chamber_offline),
            R.string.chamber_program to chamber.program,
            R.string.cookingprogram to chamber.cookingProgram,
            R.string.chamber_step to chamber.cookingProgramStep,
            R.string.chamber_temperature to chamber.temperature,
            R.string.chamber_food_temperature to chamber.foodTemperature,
            R.string.chamber_humidity to chamber.humidity,
            R.string.chamber_door to chamber.doorStatus,
            R.string.chamber_lid to chamber.lidStatus,
            R.string.chamber_time_left to chamber.timeLeft?.let(DateUtils::formatElapsedTime),
            R.string.chamber_battery to chamber.battery?.let { "$it %" },
            R.string.chamber_signal to chamber.signal,
            R.string.chamber_construction_year to chamber.constructionYearStr,
            R.string.chamber_serial_number to chamber.serialNumber,
            R.string.chamber_mac to chamber.deviceMac,
            R.string.chamber_ip to chamber.deviceIp,
            R.string.chamber_system_version to chamber.systemVersion,
            R.string.chamber_errors to chamber.currentErrors.orEmpty()
                .joinToString("\n") { "${it.errorCode} ${it.errorCodeTranslation}" }.ifEmpty { null }
        ).forEach { (labelId, value) ->
            if (value != null) {
                // The chamber_field format receives the label text and the value.
                fields.addView(TextView(requireContext()).apply { text = getString(R.string.chamber_field, getString(labelId), value) })
            }
        }
        // The gauges stay hidden until a chamber has loaded.
        view.findViewById<View>(R.id.chamber_detail_gauges).visibility = View.VISIBLE
        view.findViewById<Gauge>(R.id.chamber_detail_cleaning).setValue(chamber.cleaningPercentage)
        view.findViewById<Gauge>(R.id.chamber_detail_maintenance).setValue(chamber.maintenancePercentage)

        // The service level path needs both the partner authority and the chamber's support. A
        // VNC-capable chamber shows the button either way, with serviceLevel false in the model
        // when the user lacks the authority.
        val serviceLevel = authorityUseCase.hasAuthority(Authorities.SERVICE_LEVEL_PARTNER) && chamber.isServiceLevelVncAvailable()
        if (chamber.isCapableOfVnc() || serviceLevel) {
            val remoteAccess = view.findViewById<View>(R.id.chamber_detail_remote_access)
            remoteAccess.visibility = View.VISIBLE
            // If the activity does not implement ChamberItemDetailView, the click does nothing.
            remoteAccess.setOnClickListener {
                (activity as? ChamberItemDetailView)?.showRemoteAccess(
                    VncDeviceModel(chamber.deviceId, chamber.name, chamber.deviceRotated, chamber.deviceRotation, serviceLevel)
                )
            }
        }
    }

    private fun showError(e: Throwable) {
        // A null message returns before anything else, so the progress indicator then stays
        // visible.
        val message = errorMessageOrEndSession(e) ?: return
        requireView().findViewById<View>(R.id.chamber_detail_progress).visibility = View.GONE
        showSnackbar(requireView(), message)
    }

    companion object {
        /**
         * Both values go into the arguments, so they survive the system recreating the fragment.
         */
        fun newInstance(chamberItemId: Long, openedFromMain: Boolean) = ChamberItemDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_CHAMBER_ID, chamberItemId)
                putBoolean(KEY_OPENED_FROM_MAIN, openedFromMain)
            }
        }
    }
}
