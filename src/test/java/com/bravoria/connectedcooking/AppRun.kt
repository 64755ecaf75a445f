/*
 * Robolectric builds StartupActivity, and the launch then reads, from its shadow, the intent that
 * activity started. The screen is built from that same intent, so its extras carry over. After the
 * main looper has run, the window's views are walked with shownTexts, and the decor view is drawn
 * into a bitmap written to target/screenshot.png.
 */
package com.bravoria.connectedcooking

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bravoria.connectedcooking.ui.startup.StartupActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (./run.sh), not a test: launches the launcher activity under Robolectric
 * against the stand-in backend, follows it to the first screen, prints what that shows and saves
 * a screenshot of it. With -Duser=NAME it first logs that user in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @Test
    fun launch() {
        // A missing or empty -Duser value skips logging in.
        System.getProperty("user")?.takeIf { it.isNotEmpty() }?.let { StubBackend.logIn(it) }
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = shadowOf(startup).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
            .setup().get()
        // waitUntil with a condition that always holds just idles the main looper once. Fifty
        // rounds with 20 ms sleeps give background calls about a second to post their results.
        repeat(50) { waitUntil { true }; Thread.sleep(20) } // lets the first screen load what it shows
        val root = screen.window.decorView
        println("First screen: ${screen.javaClass.simpleName}")
        shownTexts(root).filter { it.isNotBlank() }.forEach { println("  shows: $it") }
        // coerceAtLeast(1) keeps createBitmap from throwing when the window has no size yet.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
