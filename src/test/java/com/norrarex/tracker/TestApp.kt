package com.norrarex.tracker

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Plays Android and the JS app for the tests: the app's start, time, the grant and the screen. */
object TestApp {
    val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    /** Starts the app as Android does and leaves the lock off, as a new process would. */
    fun launch(): ActivityController<MainActivity> {
        MainActivity.isFocusLocked = false
        FocusLockModule.isReturningToApp = false
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    val module: FocusLockModule get() = FocusLockModule.instance!!

    /** The events that the JS side has received. */
    val jsEvents get() = app.reactHost.currentReactContext!!.jsEvents

    fun grantOverlay(granted: Boolean = true) = ShadowSettings.setCanDrawOverlays(granted)

    /** Puts the app's process in the foreground or the background, as ActivityManager reports it. */
    fun setForeground(foreground: Boolean) {
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The overlay windows that the app has added, read from the WindowManager beside the activity's. */
    fun overlays(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
            .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    fun overlay(): View = overlays().single()

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(text: String) {
        fun find(view: View): View? = when (view) {
            is TextView -> view.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(overlay())!!.performClick()
    }

    /** The progress bar's filled share: the weight of the first of its two plain views. */
    fun progress(view: View = overlay()): Float? {
        if (view !is ViewGroup) return null
        if (view.childCount == 2 && (0..1).all { view.getChildAt(it).javaClass == View::class.java }) {
            return (view.getChildAt(0).layoutParams as LinearLayout.LayoutParams).weight
        }
        return (0 until view.childCount).firstNotNullOfOrNull { progress(view.getChildAt(it)) }
    }
}
