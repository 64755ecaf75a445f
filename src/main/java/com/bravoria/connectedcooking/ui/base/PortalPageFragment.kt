/*
 * Shows a portal page that needs the user's authentication, and reacts to the events the page
 * posts.
 */
package com.bravoria.connectedcooking.ui.base

import androidx.annotation.StringRes
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.url.WebViewEvent
import com.bravoria.connectedcooking.domain.url.isCanceled
import com.bravoria.connectedcooking.domain.url.isLoaded
import com.bravoria.connectedcooking.domain.url.isSaved
import com.bravoria.connectedcooking.ui.showSnackbar

/**
 * A tab showing the portal's page [urlId] with the user's tokens.
 */
abstract class PortalPageFragment(@StringRes private val urlId: Int) : WebViewFragment<WebViewEvent>(WebViewEvent::class.java) {

    override fun pageUrl(): String = urlUseCase.createUrl(urlId, requiresAuth = true)

    override fun onPageEvent(event: WebViewEvent?) {
        // The first matching branch wins. A null event, from JSON that did not parse, is ignored.
        when {
            event == null -> Unit
            // Loading ends only when the page reports loaded, and no message is shown then.
            event.isLoaded -> showState(false, null)
            event.isSaved -> showSnackbar(requireView(), R.string.web_view_saved)
            // The page's cancel leaves what it was showing.
            event.isCanceled -> webView.goBack()
        }
    }
}
