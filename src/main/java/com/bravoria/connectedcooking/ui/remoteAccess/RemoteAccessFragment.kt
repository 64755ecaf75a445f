/*
 * Shows a device's remote access page in a web view and turns the events the page posts into the
 * fragment's progress and message state. The device comes from the arguments set in newInstance.
 * It decides the page URL, the activity title and any rotation of the web view. Each event is
 * mapped to a message string, or to null for the events that mean success, and then passed to
 * showState.
 */
package com.bravoria.connectedcooking.ui.remoteAccess

import android.os.Bundle
import android.view.View
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.vnc.VncDeviceModel
import com.bravoria.connectedcooking.domain.vnc.VncEvent
import com.bravoria.connectedcooking.domain.vnc.isLoaded
import com.bravoria.connectedcooking.domain.vnc.isOffline
import com.bravoria.connectedcooking.domain.vnc.isOutdated
import com.bravoria.connectedcooking.domain.vnc.isServiceLevelPasswordInvalid
import com.bravoria.connectedcooking.domain.vnc.isServiceLevelPasswordValid
import com.bravoria.connectedcooking.ui.base.WebViewFragment

/**
 * The remote access page of a device; a service partner's asks for the service level password.
 */
class RemoteAccessFragment : WebViewFragment<VncEvent>(VncEvent::class.java) {

    /**
     * Read from the arguments on every access. newInstance always stores the device, and arguments
     * survive recreation, so the !! holds after a rotation too.
     */
    private val device: VncDeviceModel
        get() = requireArguments().getParcelable(KEY_DEVICE)!!

    /**
     * With requiresAuth, the created URL carries the session's access and refresh tokens. A
     * service partner gets the page that asks for the service level password.
     */
    override fun pageUrl(): String = urlUseCase.createUrl(
        if (device.isServicePartner) R.string.remote_access_service_level_url else R.string.remote_access_url,
        device.deviceId, requiresAuth = true
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = device.name
        // The page shows the device's screen as the device is mounted.
        if (device.deviceRotated) {
            webView.rotation = device.deviceRotation.toFloat()
        }
    }

    /** A message the page can't parse counts as a generic error. */
    override fun onPageEvent(event: VncEvent?) {
        val vncEvent = event ?: VncEvent.createGeneric()
        // Checks run in order and the first match wins. Anything unmatched, including the generic
        // event built above, shows the generic error.
        val messageId = when {
            vncEvent.isLoaded || vncEvent.isServiceLevelPasswordValid -> null
            vncEvent.isOffline -> R.string.remote_access_offline
            vncEvent.isOutdated -> R.string.remote_access_outdated
            vncEvent.isServiceLevelPasswordInvalid -> R.string.remote_access_password_invalid
            else -> R.string.error_message_generic
        }
        // A valid service level password goes on connecting.
        showState(vncEvent.isServiceLevelPasswordValid, messageId)
    }

    companion object {
        private const val KEY_DEVICE = "KEY_DEVICE"

        fun newInstance(deviceVncModel: VncDeviceModel) = RemoteAccessFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_DEVICE, deviceVncModel) }
        }
    }
}
