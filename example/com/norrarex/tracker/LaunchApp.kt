package com.norrarex.tracker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app with Robolectric as its Android host, plays the JS app for one locked session
 * on the subject given by -Dsubject, leaves the app as Home does, then writes the overlay to
 * target/screen.png and prints its texts. TestApp, among the tests, plays Android's and the JS
 * app's part.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen, tall enough to show the overlay's buttons.
@Config(qualifiers = "w360dp-h780dp")
class LaunchApp {

    @Test
    fun run() {
        val controller = TestApp.launch()
        // The user grants drawing over other apps in Settings.
        TestApp.grantOverlay()

        val subject = System.getProperty("subject").orEmpty()
        TestApp.module.setSessionInfo(subject, "Pomodoro", 25 * 60, 3)
        TestApp.module.enableFocusLock(subject, "00:00:00")
        TestApp.module.updateTimer("00:12:30")

        // Home: the activity is left and stopped, and the process drops to the background.
        TestApp.setForeground(false)
        controller.userLeaving().pause().stop()
        TestApp.idle(3000)

        val overlay = TestApp.overlay()
        val metrics = TestApp.app.resources.displayMetrics
        overlay.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        overlay.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        overlay.draw(Canvas(screen))
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }

        TestApp.texts(overlay).forEach(::println)
        println("Screen: target/screen.png")
    }
}
