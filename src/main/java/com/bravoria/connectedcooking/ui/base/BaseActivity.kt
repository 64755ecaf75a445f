package com.bravoria.connectedcooking.ui.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Navigation shared by the app's activities. The screen to open is named by an instance of its
 * activity class.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Opens [activity] with [extras]; [finishCurrent] closes this one.
     */
    fun openScreen(activity: Activity, extras: Bundle?, finishCurrent: Boolean) {
        val intent = Intent(this, activity::class.java)
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
        if (finishCurrent) {
            finish()
        }
    }

    /**
     * Opens [activity] as the only one of a new task; [finishCurrent] closes this one.
     */
    fun startClearTask(activity: Activity, extras: Bundle?, finishCurrent: Boolean) {
        val intent = Intent(this, activity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
        if (finishCurrent) {
            finish()
        }
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
