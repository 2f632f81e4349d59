/*
 * Hosts the React Native UI and holds the process-wide focus-lock state in companion fields that
 * FocusLockModule writes and FocusOverlayManager reads. Lifecycle callbacks drive the overlay:
 * onResume hides it and lowers isReturningToApp, while onUserLeaveHint and onStop show it when a
 * lock is active and no return is under way. forceBringToFront repeats
 * FocusLockModule.bringToFront's move to the front from the activity itself, and while locked the
 * back press does nothing.
 */
package com.norrarex.tracker

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

    companion object {
        /**
         * Written by FocusLockModule's enable and disable calls; it gates overlay display, the
         * forced return and the back button.
         */
        @JvmStatic
        var isFocusLocked: Boolean = false
        @JvmStatic
        var instance: MainActivity? = null

        /**
         * These defaults are shown until JS supplies values, and because they live in the
         * companion they outlast activity recreation.
         */
        @JvmStatic
        var activeSubjectName: String = "Genel Çalışma"
        @JvmStatic
        var activeElapsedText: String = "00:00:00"
        @JvmStatic
        var activeTargetSeconds: Int = 0
        @JvmStatic
        var activeModeLabel: String = "Serbest"
        @JvmStatic
        var activeStreakDays: Int = 0
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the theme from R.style.AppTheme
        setTheme(R.style.AppTheme)
        // Passing null instead of savedInstanceState means a recreated activity starts without its
        // saved state.
        super.onCreate(null)
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer activity may already have replaced instance, so the field is cleared only while
        // it still points at this one.
        if (instance == this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        FocusLockModule.isReturningToApp = false
        FocusOverlayManager.hideOverlay()
    }

    /**
     * Runs when the user leaves the app by choice, earlier than onStop, so the overlay appears
     * without waiting for the watchdog.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (isFocusLocked && !FocusLockModule.isReturningToApp) {
            FocusOverlayManager.showOverlay(applicationContext, activeSubjectName, activeElapsedText)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (isFocusLocked && !FocusLockModule.isReturningToApp) {
            // Rechecks process importance, so the overlay is shown only once the process is no
            // longer in the foreground.
            if (!FocusLockModule.isAppInForeground(applicationContext)) {
                FocusOverlayManager.showOverlay(applicationContext, activeSubjectName, activeElapsedText)
            }
        }
    }

    fun scheduleForceBringToFront() {
        // Both this and forceBringToFront return at once when no lock is active.
        if (!isFocusLocked) return
        forceBringToFront()
    }

    fun forceBringToFront() {
        if (!isFocusLocked) return
        try {
            FocusLockModule.isReturningToApp = true
            val am = getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
            if (am != null) {
                am.moveTaskToFront(taskId, android.app.ActivityManager.MOVE_TASK_WITH_HOME)
            }

            val intent = android.content.Intent(this, MainActivity::class.java).apply {
                addFlags(
                    android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                            android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                action = android.content.Intent.ACTION_MAIN
                addCategory(android.content.Intent.CATEGORY_LAUNCHER)
            }

            // Request code 1001 keeps this PendingIntent apart from the 1002 one in
            // FocusLockModule; if send throws, the activity starts the intent directly.
            val pendingIntent = android.app.PendingIntent.getActivity(
                this,
                1001,
                intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )

            try {
                pendingIntent.send()
            } catch (e: Exception) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "main"

    /**
     * Returns the instance of the [ReactActivityDelegate], wrapped in a [ReactActivityDelegateWrapper].
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return ReactActivityDelegateWrapper(
            this,
            true,
            object : DefaultReactActivityDelegate(
                this,
                mainComponentName,
                DefaultNewArchitectureEntryPoint.fabricEnabled
            ) {}
        )
    }

    override fun invokeDefaultOnBackPressed() {
        // While locked, the back press is swallowed; when unlocked, releases after R use the
        // default behaviour, and older ones move the task to the back, using the default only if
        // that fails.
        if (!isFocusLocked) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                super.invokeDefaultOnBackPressed()
            } else {
                if (!moveTaskToBack(false)) {
                    super.invokeDefaultOnBackPressed()
                }
            }
        }
    }
}
