/*
 * Tests push messaging and error reporting against the backend server. A new push token must be
 * registered for the logged-in user. Incoming messages with a title must become notifications
 * whose tap target depends on whether the app is in the foreground. Sentry's beforeSend must drop
 * network failures of API calls but keep other errors, and each API call must leave request and
 * response breadcrumbs.
 */
package com.bravoria.connectedcooking.domain

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.os.Bundle
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.domain.chamberItemDetail.ChamberUseCase
import com.bravoria.connectedcooking.domain.error.RetrofitException
import com.bravoria.connectedcooking.domain.messaging.MessagingService
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.extractChamberItemId
import com.bravoria.connectedcooking.ui.startup.StartupActivity
import com.bravoria.connectedcooking.waitUntil
import com.google.firebase.messaging.RemoteMessage
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class PushAndErrorReportingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Success is recorded as a plain Exception only so that waitUntil has a non-null value to wait
     * for; on failure, the result is the call's own Throwable.
     */
    private fun chamber(id: Long): Throwable? {
        var result: Throwable? = null
        KoinContextHandler.get().get<ChamberUseCase>().getChamber(id).subscribe({ result = Exception() }, { result = it })
        waitUntil { result != null }
        return result
    }

    /**
     * The message carries a notification title and body, plus the chamber id as a text data entry;
     * a null title is stored as null.
     */
    private fun message(title: String?, chamberId: Long) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", "Door open")
        putString("chamberId", chamberId.toString())
    })

    @Test
    fun aNewTokenIsRegistered() {
        StubBackend.logIn("chef")
        Robolectric.setupService(MessagingService::class.java).onNewToken("push-2")
        // The server keeps registered tokens per user. The check waits until chef's first token is
        // push-2, because the service sends it in the background.
        waitUntil { StubBackend.state().getJSONObject("fcmTokens").optJSONArray("chef")?.optString(0) == "push-2" }
    }

    @Test
    fun aMessageWithATitleOpensItsChamberDirectlyInTheForegroundElseThroughStart() {
        val service = Robolectric.setupService(MessagingService::class.java)
        // Makes the app's process the only running one and gives it the chosen importance, which
        // decides the notification's target below.
        fun appIs(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(RunningAppProcessInfo(app.packageName, 1, null).also { it.importance = importance }))
        appIs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        service.onMessageReceived(message("Combi A", 2001))
        appIs(RunningAppProcessInfo.IMPORTANCE_CACHED)
        service.onMessageReceived(message("Combi B", 2002))
        service.onMessageReceived(message("Combi C", 2004))
        // A message without a title posts no notification, hence three notifications for four
        // messages.
        service.onMessageReceived(message(null, 2003))

        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        assertEquals(3, notifications.size())
        // Notification ids equal chamber ids. In the foreground, the tap opens the detail
        // directly; when cached, it goes through StartupActivity, which checks the session first.
        for ((id, target) in listOf(2001 to ChamberItemDetailActivity::class.java, 2002 to StartupActivity::class.java, 2004 to StartupActivity::class.java)) {
            val notification = notifications.getNotification(id)
            assertEquals(app.getString(R.string.android_notification_channel_id), notification.channelId)
            val intent = shadowOf(notification.contentIntent).savedIntent
            assertEquals(target.name, intent.component?.className)
            assertEquals(id.toLong(), intent.extras.extractChamberItemId())
        }
        assertTrue(manager.getNotificationChannel(app.getString(R.string.android_notification_channel_id)) != null)
    }

    @Test
    fun sentryDropsTimeoutsAndRefusedConnectionsOfApiCallsAndKeepsTheRest() {
        val filter = Sentry.getCurrentHub().options.beforeSend!!
        // kept is true when beforeSend returns the event rather than null.
        fun kept(e: Throwable?) = filter.execute(SentryEvent(e), Hint()) != null
        assertFalse(kept(RetrofitException.networkError(SocketTimeoutException())))
        assertFalse(kept(RetrofitException.networkError(ConnectException())))
        // Only network errors wrapped as API failures are dropped; the same exception on its own
        // is kept.
        assertTrue(kept(SocketTimeoutException()))
        StubBackend.logIn("chef")
        StubBackend.fail("/api/chambers", 500)
        // A 500 answer is an API failure but not a network one, so it is kept.
        assertTrue(kept(chamber(2001)))
    }

    @Test
    fun anApiCallLeavesARequestAndAResponseBreadcrumb() {
        StubBackend.logIn("chef")
        // Cleared first, so only this call's breadcrumbs are counted.
        Sentry.configureScope { it.clearBreadcrumbs() }
        chamber(2001)
        val crumbs = mutableListOf<Breadcrumb>()
        Sentry.configureScope { scope -> crumbs += scope.breadcrumbs.filter { it.category == "API" } }
        assertEquals(listOf("HTTP Request", "HTTP Response"), crumbs.map { it.message })
        assertEquals(listOf("${StubBackend.url}/api/chambers/2001", "${StubBackend.url}/api/chambers/2001"), crumbs.map { it.getData("url") })
        // The response breadcrumb carries the HTTP status in its data.
        assertEquals(200, crumbs[1].getData("code"))
    }
}
