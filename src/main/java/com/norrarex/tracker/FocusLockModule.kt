/*
 * Bridges a focus-lock session between JavaScript and native Android. JS calls enableFocusLock,
 * setSessionInfo, updateTimer, bringToFront and disableFocusLock, and overlay button presses go
 * back to JS as device events through sendPauseEvent and sendFinishEvent. Session state lives in
 * MainActivity's companion fields, which this module writes and FocusOverlayManager reads. While a
 * lock is active, a main-looper watchdog polls foreground state and shows or hides the overlay.
 * isReturningToApp is raised while the app pulls itself to the front, so the watchdog and the
 * activity callbacks do not re-show the overlay during that move; MainActivity.onResume lowers it
 * again.
 */
package com.norrarex.tracker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class FocusLockModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Tells whether a watchdog loop is scheduled; the runnable's early return and disableFocusLock
     * clear it, and the block posted by enableFocusLock sets it.
     */
    private var isWatchdogRunning = false
    private val watchdogHandler = Handler(Looper.getMainLooper())
    
    companion object {
        // Raised by bringToFront and MainActivity.forceBringToFront, and lowered by
        // enableFocusLock, disableFocusLock and MainActivity.onResume; while it is true, the
        // watchdog, onUserLeaveHint and onStop skip showing the overlay.
        @JvmStatic
        var isReturningToApp = false
        // Set in init to the most recently constructed module; the static event senders emit
        // nothing while it is null.
        @JvmStatic
        var instance: FocusLockModule? = null

        @JvmStatic
        fun isAppInForeground(context: Context): Boolean {
            // Looks for a process named after this package with IMPORTANCE_FOREGROUND; a missing
            // service, a null list or any exception yields false, which the watchdog treats as
            // being in the background.
            return try {
                val acm = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return false
                val processes = acm.runningAppProcesses ?: return false
                val pkg = context.packageName
                processes.any { it.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == pkg }
            } catch (e: Exception) { false }
        }

        // Emits onOverlayPauseClicked with no payload; if no module instance exists, the event is
        // dropped, and failures are only printed.
        fun sendPauseEvent() {
            try {
                val reactContext = instance?.reactContext
                if (reactContext != null) {
                    reactContext.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        ?.emit("onOverlayPauseClicked", null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Follows the same path as sendPauseEvent but emits onOverlayFinishClicked.
        fun sendFinishEvent() {
            try {
                val reactContext = instance?.reactContext
                if (reactContext != null) {
                    reactContext.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        ?.emit("onOverlayFinishClicked", null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        instance = this
    }

    override fun getName(): String {
        return "FocusLockModule"
    }

    @ReactMethod
    fun canDrawOverlays(promise: Promise) {
        try {
            promise.resolve(Settings.canDrawOverlays(reactContext))
        } catch (e: Exception) {
            // An exception also resolves false rather than rejecting, so JS sees the same result
            // as a missing permission.
            promise.resolve(false)
        }
    }

    // Shows the overlay while the app is in the background and hides it once it is back in front.
    private val watchdogRunnable = object : Runnable {
        override fun run() {
            // Clearing the flag here lets a later enableFocusLock start a fresh loop.
            if (!MainActivity.isFocusLocked) {
                isWatchdogRunning = false
                return
            }
            // During a return to the front the checks are skipped, but the loop still re-posts, so
            // polling resumes once onResume lowers the flag.
            if (!isReturningToApp) {
                val isForeground = isAppInForeground(reactContext.applicationContext)
                // Only transitions act: in the background with no overlay it shows one with the
                // latest subject and time, in the foreground with an overlay it hides it, and the
                // other two cases change nothing.
                if (!isForeground && !FocusOverlayManager.isShowing()) {
                    FocusOverlayManager.showOverlay(reactContext.applicationContext, MainActivity.activeSubjectName, MainActivity.activeElapsedText)
                } else if (isForeground && FocusOverlayManager.isShowing()) {
                    FocusOverlayManager.hideOverlay()
                }
            }
            // Re-posts itself every 1500 ms. It stops only through the early return above,
            // removeCallbacksAndMessages in disableFocusLock or removeCallbacks in enableFocusLock.
            watchdogHandler.postDelayed(this, 1500)
        }
    }

    @ReactMethod
    fun enableFocusLock(subjectName: String?, elapsedText: String?) {
        MainActivity.isFocusLocked = true
        isReturningToApp = false

        // Null or empty arguments keep the previous subject and time instead of blanking them.
        if (!subjectName.isNullOrEmpty()) {
            MainActivity.activeSubjectName = subjectName
        }
        if (!elapsedText.isNullOrEmpty()) {
            MainActivity.activeElapsedText = elapsedText
        }
        
        // Uses the activity's static instance and falls back to the bridge's current activity;
        // with neither, the keep-screen-on flag is not set, but locking still goes ahead.
        val activity = MainActivity.instance ?: reactContext.currentActivity
        activity?.runOnUiThread {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // The guard keeps repeated enableFocusLock calls from queuing extra copies of the
        // runnable. Extra copies would each reschedule and multiply the polling rate. It runs on
        // the main thread, after a runnable that was mid-run during disableFocusLock has re-posted
        // itself, so that copy is removed before the new one starts.
        watchdogHandler.post {
            if (!isWatchdogRunning) {
                isWatchdogRunning = true
                watchdogHandler.removeCallbacks(watchdogRunnable)
                // The first check runs 1000 ms after enabling, and later checks run every 1500 ms.
                watchdogHandler.postDelayed(watchdogRunnable, 1000)
            }
        }
    }

    @ReactMethod
    fun setSessionInfo(title: String?, modeLabel: String?, targetSeconds: Int, streakDays: Int) {
        if (!title.isNullOrEmpty()) MainActivity.activeSubjectName = title
        if (!modeLabel.isNullOrEmpty()) MainActivity.activeModeLabel = modeLabel
        // Target and streak are always overwritten, even with 0, unlike the text fields, which
        // ignore empty input.
        MainActivity.activeTargetSeconds = targetSeconds
        MainActivity.activeStreakDays = streakDays
        FocusOverlayManager.refreshSessionInfo()
    }

    @ReactMethod
    fun updateTimer(timeStr: String?) {
        // Null or empty input is ignored, so the overlay keeps the last time it showed.
        if (!timeStr.isNullOrEmpty()) {
            MainActivity.activeElapsedText = timeStr
            FocusOverlayManager.updateTimer(timeStr)
        }
    }

    @ReactMethod
    fun disableFocusLock() {
        MainActivity.isFocusLocked = false
        isReturningToApp = false
        isWatchdogRunning = false
        // Removes every pending post on this module's handler, including an enable block that has
        // not run yet.
        watchdogHandler.removeCallbacksAndMessages(null)
        
        FocusOverlayManager.hideOverlay()

        val activity = MainActivity.instance ?: reactContext.currentActivity
        activity?.runOnUiThread {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    @ReactMethod
    fun bringToFront() {
        reactContext.runOnUiQueueThread {
            try {
                // Raised first, so the overlay is not re-shown while the task is moving forward.
                isReturningToApp = true
                val am = reactContext.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager

                val activity = MainActivity.instance ?: reactContext.currentActivity
                // moveTaskToFront needs both an activity for its task id and the ActivityManager;
                // without either, only the intent path below runs.
                if (activity != null && am != null) {
                    am.moveTaskToFront(activity.taskId, android.app.ActivityManager.MOVE_TASK_WITH_HOME)
                }

                val intent = Intent(reactContext, MainActivity::class.java).apply {
                    // NEW_TASK is required because the intent starts from the application context;
                    // the other flags point the launch at an existing MainActivity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    action = Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_LAUNCHER)
                }

                // Request code 1002 keeps this PendingIntent apart from the 1001 one built in
                // MainActivity; if send throws, the intent is started directly.
                val pendingIntent = PendingIntent.getActivity(
                    reactContext,
                    1002,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                try {
                    pendingIntent.send()
                } catch (e: Exception) {
                    reactContext.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
