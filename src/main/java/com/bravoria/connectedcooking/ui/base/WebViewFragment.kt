package com.bravoria.connectedcooking.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.url.UrlUseCase
import com.squareup.moshi.Moshi
import org.koin.android.ext.android.inject

/**
 * A page of the portal in a WebView, loading until its events say otherwise. The page posts each
 * event as JSON through the JavaScript interface "Android" (`Android.postMessage(json)`); it is
 * parsed into [eventType] with the app's Moshi (null when it can't be) and handled on the main
 * thread.
 */
abstract class WebViewFragment<E : Any>(private val eventType: Class<E>) : Fragment(R.layout.fragment_web_view) {

    protected val urlUseCase: UrlUseCase by inject()
    private val moshi: Moshi by inject()

    protected val webView: WebView
        get() = requireView().findViewById(R.id.web_view)

    protected abstract fun pageUrl(): String

    protected abstract fun onPageEvent(event: E?)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(PageEvents(), "Android")
        webView.loadUrl(pageUrl())
    }

    /** Shows the loading state or not, and the message [messageId] over the page (none with null). */
    protected fun showState(loading: Boolean, @StringRes messageId: Int?) {
        val view = view ?: return
        view.findViewById<View>(R.id.web_view_progress).visibility = if (loading) View.VISIBLE else View.GONE
        val message = view.findViewById<TextView>(R.id.web_view_message)
        message.visibility = if (messageId == null) View.GONE else View.VISIBLE
        messageId?.let(message::setText)
    }

    private inner class PageEvents {
        /** The page calls this on the WebView's JavaBridge thread. */
        @JavascriptInterface
        fun postMessage(json: String) {
            val event = runCatching { moshi.adapter(eventType).fromJson(json) }.getOrNull()
            view?.post { onPageEvent(event) }
        }
    }
}
