package com.norrarex.tracker

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration

/**
 * Starts the app with Robolectric as its Android host, plays the JS app for one locked session
 * on the subject given by -Dsubject, leaves the app as Home does, then writes the overlay to
 * target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen, tall enough to show the overlay's buttons.
@Config(qualifiers = "w360dp-h780dp")
class LaunchApp {

    @Test
    fun run() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = controller.get().application
        // The user grants drawing over other apps in Settings.
        ShadowSettings.setCanDrawOverlays(true)

        val module = FocusLockModule.instance!!
        module.setSessionInfo(System.getProperty("subject").orEmpty(), "Pomodoro", 25 * 60, 3)
        module.enableFocusLock(System.getProperty("subject").orEmpty(), "00:00:00")
        module.updateTimer("00:12:30")

        // Home: the activity is left and stopped, and the process drops to the background.
        val background = ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(background))
        controller.userLeaving().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val overlay = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
            .single { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        val metrics = app.resources.displayMetrics
        overlay.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        overlay.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        overlay.draw(Canvas(screen))
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }

        fun printTexts(view: View) {
            if (view is TextView) println(view.text)
            if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
        }
        printTexts(overlay)
        println("Screen: target/screen.png")
    }
}
