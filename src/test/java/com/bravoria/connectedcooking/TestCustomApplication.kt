/*
 * Prepares the app under Robolectric. The backend server starts first, so the host property is set
 * before CustomApplication.onCreate runs. After onCreate, Sentry is made to see itself as always
 * offline. onTerminate stops Koin, because startKoin refuses to run while another Koin instance is
 * active, and each test's application starts its own.
 */
package com.bravoria.connectedcooking

import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.firebase.FirebaseApp
import io.sentry.IConnectionStatusProvider
import io.sentry.NoOpConnectionStatusProvider
import io.sentry.Sentry
import org.robolectric.Robolectric

/**
 * The app as Robolectric starts it: first what Android does before Application.onCreate (the
 * manifest's providers: Firebase's init provider and the lifecycle-process initializer), then
 * CustomApplication.onCreate unchanged, against the stand-in backend.
 */
class TestCustomApplication : CustomApplication() {
    override fun onCreate() {
        StubBackend.start()
        FirebaseApp.initializeApp(this)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        super.onCreate()
        // Sentry finds itself offline and keeps what it would send: the DSN's host is never
        // reached from here.
        Sentry.getCurrentHub().options.connectionStatusProvider = object : IConnectionStatusProvider by NoOpConnectionStatusProvider() {
            override fun getConnectionStatus() = IConnectionStatusProvider.ConnectionStatus.DISCONNECTED
        }
    }

    override fun onTerminate() {
        org.koin.core.context.stopKoin()
        super.onTerminate()
    }
}
