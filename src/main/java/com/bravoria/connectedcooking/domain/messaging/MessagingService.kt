/*
 * Receives Firebase Cloud Messaging events and turns them into system notifications or backend
 * token updates. onMessageReceived reads a chamber ID from the message. When the notification part
 * has both a title and a body, it hands them to sendNotification. sendNotification picks the
 * target activity by whether the app is in the foreground, wraps it in a PendingIntent and posts
 * it on the app's channel. onNewToken forwards a refreshed token to the injected
 * FirebaseMessagingUseCase for registration.
 */
package com.bravoria.connectedcooking.domain.messaging

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.ui.KEY_CHAMBER_ID
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.getChamberId
import com.bravoria.connectedcooking.ui.startup.StartupActivity
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent
import timber.log.Timber

class MessagingService : FirebaseMessagingService(), KoinComponent {
    private val firebaseMessagingUseCase: FirebaseMessagingUseCase by inject()

    /**
     * True only when a running process with this app's package name has foreground importance; a
     * null process list gives false.
     */
    private fun isAppInForeground(): Boolean {
        val activityManager: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager

        activityManager.runningAppProcesses?.forEach {
            if (it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == packageName
            )
                return true
        }
        return false
    }

    private fun sendNotification(title: String, body: String, chamberId: Long) {
        // In the foreground the notification opens the chamber detail screen directly; otherwise
        // it goes through StartupActivity.
        val intent = if (isAppInForeground()) {
            Timber.d("chamberId Detail Activity")
            Intent(this, ChamberItemDetailActivity::class.java)
        } else {
            Timber.d("chamberId Startup")
            Intent(this, StartupActivity::class.java)
        }
        // A zero chamber ID adds no extra, though it still becomes request code 0 and notification
        // ID 0 below.
        if (chamberId != 0L)
            intent.putExtra(KEY_CHAMBER_ID, chamberId)
        // CLEAR_TOP closes any activities above an existing instance of the target, which then
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The chamber ID is the request code, as it is the notification ID, so each chamber's
        // notification keeps its own PendingIntent and extras.
        val pendingIntent = PendingIntent.getActivity(
            this, chamberId.toInt() /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationBuilder = NotificationCompat.Builder(
            this,
            getString(R.string.android_notification_channel_id)
        )
            .setSmallIcon(R.drawable.fcm_push_icon)
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(
                getString(R.string.android_notification_channel_id), getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT))
        }
        // toInt keeps only the low 32 bits of the Long, so 4294967297 maps to 1; a new message for
        // the same chamber replaces its earlier notification.
        notificationManager.notify(chamberId.toInt(), notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val chamberId = remoteMessage.getChamberId()
        Timber.d("chamberid onMessageReceived %s", chamberId.toString())
        // Messages without a notification payload, or with an empty title or body, post nothing;
        // the return exits onMessageReceived itself.
        remoteMessage.notification?.let { notification ->
            if (notification.title.isNullOrEmpty() or notification.body.isNullOrEmpty()) return
            Timber.d("chamberid send notification")
            sendNotification(notification.title!!, notification.body!!, chamberId)
        }
    }

    /**
     * Called with a refreshed token; the result is not awaited and a failed registration is only
     * logged.
     */
    override fun onNewToken(token: String) {
        firebaseMessagingUseCase.registerDevice(token).subscribe({}, {
            Timber.e(it, "Error registering device")
        })
    }
}
