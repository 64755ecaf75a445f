/*
 * Sets up the app process when it starts. On creation it registers itself with the process
 * lifecycle, starts Koin with the application context and module list, and enables Crashlytics
 * collection. It then plants a Timber tree that sends logs to Crashlytics and initializes Sentry
 * with a shared configuration. Once both reporters are set up, Timber log calls at INFO or above
 * reach Crashlytics as recorded exceptions. Sentry receives Timber output through its integration
 * and drops RetrofitException events caused by timeouts or refused connections.
 */
package com.bravoria.connectedcooking

import android.app.Application
import android.util.Log

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.timber.SentryTimberIntegration

import com.bravoria.connectedcooking.di.modules.applications
import com.bravoria.connectedcooking.domain.error.RetrofitException

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

import timber.log.Timber

open class CustomApplication : Application(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        initKoin()
        initCrashlytics()
        initSentry()
    }

    private fun initKoin() {
        startKoin {
            androidContext(this@CustomApplication)
            modules(applications)
        }
    }

    private fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Timber.plant(CrashlyticsTree())
    }

    private fun initSentry() {
        SentryAndroid.init(this, SentryConfigurator.instance)
    }

    /**
     * A Timber tree that turns each log call at INFO priority or higher into a Crashlytics
     * recorded exception, tagged with custom keys.
     */
    private class CrashlyticsTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped, so only INFO, WARN, ERROR and ASSERT calls
            // are reported.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }
            // A message logged without a throwable is wrapped in a new Exception, so Crashlytics
            // still gets an exception to record.
            val realThrowable = t ?: Exception(message)
            with(FirebaseCrashlytics.getInstance()) {
                // The keys sit on the shared Crashlytics instance, so each call overwrites them
                // with its own priority, tag and message.
                setCustomKey("priority", priority)
                setCustomKey("tag", tag ?: "")
                setCustomKey("message", message)
                recordException(realThrowable)
                // The breadcrumb always uses the "E/" prefix whatever the priority, and a null tag
                // prints as "null".
                log("E/$tag/$message")
            }
        }
    }

    /**
     * A single shared instance is passed to SentryAndroid.init; the private constructor prevents
     * any others.
     */
    private class SentryConfigurator private constructor() : Sentry.OptionsConfiguration<SentryAndroidOptions> {
        override fun configure(options: SentryAndroidOptions) {
            options.dsn = ""
            options.dsn = "https://YOUR_SENTRY_KEY@error.tracker.example/7"
            options.environment = "prod"
            options.addIntegration(SentryTimberIntegration())
            // Sentry calls this before each event is sent, and a null result discards the event.
            options.beforeSend = NetworkErrorFilter.instance
        }

        private class NetworkErrorFilter : SentryOptions.BeforeSendCallback {
            override fun execute(event: SentryEvent, hint: Hint): SentryEvent? {
                val throwable = event.throwable
                // Only the direct cause is checked. A RetrofitException caused by
                // SocketTimeoutException is dropped, but one caused by UnknownHostException, or a
                // timeout nested one level deeper, is still sent.
                if (throwable != null &&
                    throwable is RetrofitException &&
                    (throwable.cause is SocketTimeoutException || throwable.cause is ConnectException)
                ) {
                    // Timeouts and failed connections are not reported
                    return null
                }

                return event
            }

            companion object {
                val instance: NetworkErrorFilter = NetworkErrorFilter()
            }
        }

        companion object {
            val instance: SentryConfigurator = SentryConfigurator()
        }
    }
}
