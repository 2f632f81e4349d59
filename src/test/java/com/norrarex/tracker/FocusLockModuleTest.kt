/*
 * Drives FocusLockModule through its JS-facing methods on a launched MainActivity. Each test
 * checks the shared state those methods leave: MainActivity's static lock flag and texts, the
 * window's keep-screen-on flag, the overlay windows and the started intents. Every test starts
 * from a fresh launch, which clears the lock and returning flags. Every test ends by disabling the
 * lock and draining the looper, so no watchdog or overlay carries into the next test. Watchdog
 * timing is checked by moving the main looper's clock forward in set steps with TestApp.idle.
 */
package com.norrarex.tracker

import android.app.PendingIntent
import android.content.Intent
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The module's methods, called through FocusLockModule.instance as the JS app calls them. */
@RunWith(RobolectricTestRunner::class)
class FocusLockModuleTest {
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = TestApp.launch().get()
    }

    @After
    fun unlock() {
        // Runs even after a test unlocked by the flag alone, so a still-scheduled watchdog and any
        // shown overlay are removed before the next test.
        TestApp.module.disableFocusLock()
        TestApp.idle()
    }

    private fun keepsScreenOn() =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** Locks with the grant given and the app in the background, where the watchdog shows the overlay. */
    private fun lockInTheBackground() {
        TestApp.grantOverlay()
        TestApp.setForeground(false)
        TestApp.module.enableFocusLock("Kimya", "00:00:05")
    }

    @Test
    fun canDrawOverlaysResolvesTheGrant() {
        // The stub Promise records each resolved value, so the answers of both calls can be
        // compared in order.
        val answers = mutableListOf<Any?>()
        val promise = object : Promise {
            override fun resolve(value: Any?) { answers.add(value) }
        }
        // The grant changes between the two calls, so the expected [true, false] shows that the
        // answer is read at each call.
        TestApp.grantOverlay(true)
        TestApp.module.canDrawOverlays(promise)
        TestApp.grantOverlay(false)
        TestApp.module.canDrawOverlays(promise)
        assertEquals(listOf<Any?>(true, false), answers)
    }

    @Test
    fun enableFocusLockLocksStoresTextAndKeepsTheScreenOn() {
        TestApp.module.enableFocusLock("Matematik", "00:10:00")
        TestApp.idle()
        assertTrue(MainActivity.isFocusLocked)
        assertEquals("Matematik", MainActivity.activeSubjectName)
        assertEquals("00:10:00", MainActivity.activeElapsedText)
        assertTrue(keepsScreenOn())
    }

    @Test
    fun emptyOrNullArgumentsKeepThePreviousValues() {
        TestApp.module.enableFocusLock("Fizik", "00:01:00")
        // An empty subject and a null time must not overwrite what the first call stored; the same
        // holds for the empty texts passed to setSessionInfo and updateTimer.
        TestApp.module.enableFocusLock("", null)
        TestApp.module.setSessionInfo("", null, 0, 0)
        TestApp.module.updateTimer("")
        assertEquals("Fizik", MainActivity.activeSubjectName)
        assertEquals("00:01:00", MainActivity.activeElapsedText)
    }

    @Test
    fun watchdogShowsTheOverlayInTheBackgroundAndHidesItInFront() {
        lockInTheBackground()
        // The lock is taken at t=0: no check has shown the overlay at 999 ms, and the one at 1000
        // ms adds exactly one window.
        TestApp.idle(999)
        assertTrue(TestApp.overlays().isEmpty())
        TestApp.idle(1)
        assertEquals(1, TestApp.overlays().size)

        // Back in the foreground, a check within the next 1500 ms removes the overlay.
        TestApp.setForeground(true)
        TestApp.idle(1500)
        assertTrue(TestApp.overlays().isEmpty())
    }

    @Test
    fun watchdogWaitsWhileReturningAndStopsOnceUnlocked() {
        lockInTheBackground()
        FocusLockModule.isReturningToApp = true
        // Covers the check at 1000 ms and later ones; none of them may show the overlay while the
        // returning flag is set.
        TestApp.idle(2500)
        assertTrue(TestApp.overlays().isEmpty())

        // Unlocked by the flag alone, as the overlay's buttons do when no module exists: the next
        // check stops the watchdog.
        FocusLockModule.isReturningToApp = false
        MainActivity.isFocusLocked = false
        TestApp.idle(1500)
        MainActivity.isFocusLocked = true
        TestApp.idle(6000)
        assertTrue(TestApp.overlays().isEmpty())
    }

    @Test
    fun repeatedEnableStartsNoSecondWatchdog() {
        lockInTheBackground()
        TestApp.idle(500)
        // Second call at t=500, while the watchdog from the first call is still scheduled.
        TestApp.module.enableFocusLock("Kimya", "00:00:05")
        TestApp.idle(500)
        assertEquals(1, TestApp.overlays().size)
        // Removed by hand at t=1000, so the next appearance shows which watchdog added it.
        FocusOverlayManager.hideOverlay()
        // A second watchdog would check 1000 ms after the second call; the one watchdog checks at 2500.
        TestApp.idle(600)
        assertTrue(TestApp.overlays().isEmpty())
        TestApp.idle(900)
        assertEquals(1, TestApp.overlays().size)
    }

    @Test
    fun sessionInfoAndTimerRefreshTheShownOverlay() {
        TestApp.grantOverlay()
        FocusOverlayManager.showOverlay(activity.applicationContext)
        // Target 3000 s with 12:30 elapsed (750 s): 750/3000 gives the 0.25 progress, and the 2250
        // s left (37.5 min) show as 38 dk. The streak of 5 gives "Seri: 5 gün", and the timer text
        // loses its leading "00:".
        TestApp.module.setSessionInfo("Fizik", "Pomodoro", 3000, 5)
        TestApp.module.updateTimer("00:12:30")
        TestApp.idle()
        val texts = TestApp.texts(TestApp.overlay())
        assertTrue(texts.containsAll(listOf("12:30", "Fizik", "Pomodoro", "Sonraki mola: 38 dk", "Seri: 5 gün")))
        assertEquals(0.25f, TestApp.progress()!!, 0.001f)
    }

    @Test
    fun overlayTextsFollowTheTargetTheBlockAndTheStreak() {
        TestApp.grantOverlay()
        FocusOverlayManager.showOverlay(activity.applicationContext)
        TestApp.module.setSessionInfo("Fizik", "Pomodoro", 3000, 5)
        // Target and streak are overwritten even with zero; empty title and mode are not.
        TestApp.module.setSessionInfo("", "", 0, 0)
        // With the target at 0, 26:40 (1600 s) gives progress 100/1500 and 24 dk to the break.
        // Both fit a 1500 s block with 100 s passed and 1400 s (about 23.3 min) left. The streak
        // of 0 shows as "Seri başlıyor".
        TestApp.module.updateTimer("00:26:40")
        TestApp.idle()
        var texts = TestApp.texts(TestApp.overlay())
        assertTrue(texts.containsAll(listOf("26:40", "Fizik", "Pomodoro", "Sonraki mola: 24 dk", "Seri başlıyor")))
        assertEquals(100f / 1500f, TestApp.progress()!!, 0.001f)

        TestApp.module.setSessionInfo("Fizik", "Pomodoro", 3000, 5)
        // 50:00 equals the 3000 s target, so the break text appears and progress is full.
        TestApp.module.updateTimer("00:50:00")
        TestApp.idle()
        texts = TestApp.texts(TestApp.overlay())
        assertTrue(texts.contains("Mola zamanı!"))
        assertEquals(1f, TestApp.progress()!!, 0.001f)

        // "00:45" would shrink below five characters, so it stays; unparsable text counts as 0 s.
        TestApp.module.updateTimer("00:45")
        TestApp.idle()
        assertTrue(TestApp.texts(TestApp.overlay()).containsAll(listOf("00:45", "Sonraki mola: 50 dk")))
        // Counted as 0 s, this text leaves the whole 3000 s, shown as 50 dk, and an empty progress
        // bar.
        TestApp.module.updateTimer("--:--")
        TestApp.idle()
        assertTrue(TestApp.texts(TestApp.overlay()).contains("Sonraki mola: 50 dk"))
        assertEquals(0f, TestApp.progress()!!, 0.001f)
    }

    @Test
    fun noOverlayWithoutTheGrant() {
        lockInTheBackground()
        // The grant is taken back after locking, so the check at 1000 ms finds no grant and adds
        // no window.
        TestApp.grantOverlay(false)
        TestApp.idle(1000)
        assertTrue(TestApp.overlays().isEmpty())
    }

    @Test
    fun disableFocusLockUnlocksStopsTheWatchdogAndHidesTheOverlay() {
        lockInTheBackground()
        TestApp.idle(1000)
        // Disabled after the watchdog has shown the overlay at 1000 ms.
        TestApp.module.disableFocusLock()
        TestApp.idle()
        assertFalse(MainActivity.isFocusLocked)
        assertTrue(TestApp.overlays().isEmpty())
        assertFalse(keepsScreenOn())
        // Locked again without enableFocusLock: no watchdog is left to show the overlay.
        MainActivity.isFocusLocked = true
        TestApp.idle(5000)
        assertTrue(TestApp.overlays().isEmpty())
    }

    /**
     * With FLAG_NO_CREATE, getActivity returns an existing PendingIntent for this request code and
     * an equal launcher intent, or null when none exists. A non-null result therefore shows that
     * the module created one.
     */
    private fun launcherPendingIntent(requestCode: Int) = PendingIntent.getActivity(
        TestApp.app, requestCode,
        Intent(TestApp.app, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        },
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
    )

    @Test
    fun bringToFrontSendsTheLauncherIntent() {
        TestApp.module.bringToFront()
        TestApp.idle()
        assertTrue(FocusLockModule.isReturningToApp)
        // Request code 1002 is the one the test expects from bringToFront; the forced path below
        // expects 1001.
        assertNotNull(launcherPendingIntent(1002))
        val started = shadowOf(TestApp.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun forceBringToFrontActsOnlyWhileLocked() {
        // Still unlocked here, so no activity is started and the returning flag stays false.
        activity.scheduleForceBringToFront()
        assertEquals(null, shadowOf(TestApp.app).nextStartedActivity)
        assertFalse(FocusLockModule.isReturningToApp)

        MainActivity.isFocusLocked = true
        activity.scheduleForceBringToFront()
        assertTrue(FocusLockModule.isReturningToApp)
        assertNotNull(launcherPendingIntent(1001))
        assertEquals(MainActivity::class.java.name, shadowOf(TestApp.app).nextStartedActivity.component!!.className)
    }
}
