package com.bravoria.connectedcooking.ui

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.adapters.AuthoritiesAdapter
import com.bravoria.connectedcooking.domain.error.ErrorKind
import com.bravoria.connectedcooking.domain.error.RetrofitException
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.ui.session.SessionExpiredNotifier
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.WeakHashMap

const val KEY_CHAMBER_ID = "KEY_CHAMBER_ID"
const val KEY_OPENED_FROM_MAIN = "KEY_OPENED_FROM_MAIN"

// Fragments of the detail activities

/**
 * Adds [fragment] to the activity's container under [tag]; with a [backStackName] the
 * transaction goes on the back stack under that name, so back returns to what was shown.
 */
fun addFragment(activity: AppCompatActivity, fragment: Fragment, tag: String, backStackName: String? = null) {
    val transaction = activity.supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag)
    if (backStackName != null) {
        transaction.addToBackStack(backStackName)
    }
    transaction.commit()
}

/**
 * Removes the fragment [tag] by popping the back stack entry [backStackName] that added it.
 */
fun popBackStackTo(activity: AppCompatActivity, tag: String, backStackName: String) {
    val fragmentManager = activity.supportFragmentManager
    if (fragmentManager.findFragmentByTag(tag) != null) {
        fragmentManager.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

// Extras

fun Bundle?.extractChamberItemId(): Long = this?.getLong(KEY_CHAMBER_ID) ?: 0L

fun Bundle?.extractOpenedFromMain(): Boolean = this?.getBoolean(KEY_OPENED_FROM_MAIN) ?: false

/**
 * The chamber a push message is about, from its data's "chamberId"; 0 when absent.
 */
fun RemoteMessage.getChamberId(): Long = data["chamberId"]?.toLongOrNull() ?: 0L

// Rx

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

fun CompositeDisposable.addDisposable(disposable: Disposable) = plusAssign(disposable)

fun CompositeDisposable.addToComposite(disposable: Disposable) = plusAssign(disposable)

// One-time events from LiveData

/**
 * A value that is handed out once: a configuration change does not show an error again.
 */
class Event<out T>(val content: T) {
    private var handled = false

    fun take(): T? = if (handled) null else content.also { handled = true }
}

/** The last event of each source, so that a screen created again gets the handled one back. */
private val lastEvents = WeakHashMap<LiveData<*>, Event<*>>()

/**
 * One value of this LiveData is one event, however often it is turned into events: a recreated
 * screen finds the event it already took.
 */
fun <T> LiveData<T>.asEvents(): LiveData<Event<T>> {
    val events = MediatorLiveData<Event<T>>()
    events.addSource(this) { value ->
        @Suppress("UNCHECKED_CAST")
        val last = lastEvents[this] as Event<T>?
        events.value = if (last != null && last.content === value) last else Event(value).also { lastEvents[this] = it }
    }
    return events
}

fun <T> LiveData<Event<T>>.observeEvents(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner) { event -> event?.take()?.let(onEvent) }
}

// Views

/**
 * Shows [messageId]; the root view holds the newest snackbar until it is dismissed, since a
 * snackbar that waits for an earlier one is held only weakly by material's SnackbarManager.
 */
fun showSnackbar(view: View, @StringRes messageId: Int) {
    val root = view.rootView
    val snackbar = Snackbar.make(view, messageId, Snackbar.LENGTH_LONG)
    root.setTag(R.id.snackbar_waiting, snackbar)
    snackbar.addCallback(object : Snackbar.Callback() {
        override fun onDismissed(shown: Snackbar?, event: Int) {
            if (root.getTag(R.id.snackbar_waiting) === shown) root.setTag(R.id.snackbar_waiting, null)
        }
    }).show()
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun TextView.styleAsLink() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

// Errors

fun Throwable.isSessionExpired(): Boolean =
    this is RetrofitException && kind == ErrorKind.HTTP && responseCode == 401

/**
 * The token endpoint answers a wrong user name or password with 400 (invalid_grant).
 */
fun Throwable.isInvalidCredentials(): Boolean =
    this is RetrofitException && kind == ErrorKind.HTTP && responseCode == 400

fun Throwable.isNetworkError(): Boolean = this is RetrofitException && kind == ErrorKind.NETWORK

/**
 * Ends the session when [e] says it expired; otherwise gives the message to show for it: the
 * internet one for a network error, else [otherMessage].
 */
fun Fragment.errorMessageOrEndSession(e: Throwable?, @StringRes otherMessage: Int = R.string.error_message_generic): Int? {
    if (e?.isSessionExpired() == true) {
        SessionExpiredNotifier.onSessionExpired(requireActivity(), true)
        return null
    }
    return if (e?.isNetworkError() == true) R.string.error_message_internet else otherMessage
}

// Tokens

/**
 * The claims of a JWT that the app reads.
 */
class JwtToken(val user_name: String?, val authorities: MutableList<Authorities>?)

private val jwtAdapter = Moshi.Builder().add(AuthoritiesAdapter()).add(KotlinJsonAdapterFactory()).build()
    .adapter(JwtToken::class.java)

/**
 * Reads the claims of [token]; null when it is absent or not a JWT. The signature is not checked.
 */
fun decodeJwt(token: String?): JwtToken? {
    val payload = token?.split(".")?.getOrNull(1) ?: return null
    return try {
        jwtAdapter.fromJson(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
    } catch (e: Exception) {
        null
    }
}

fun encodeCredentials(clientId: String, separator: String, clientSecret: String): String =
    Base64.encodeToString("$clientId$separator$clientSecret".toByteArray(), Base64.NO_WRAP)

// Values

fun hasNonZeroValue(value: Number?): Boolean = value != null && value.toDouble() != 0.0

fun hasIntValue(value: Int?): Boolean = value != null && value > 0

fun hasDoubleValue(value: Double?): Boolean = value != null && value > 0.0
