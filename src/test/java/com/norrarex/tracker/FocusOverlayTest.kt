/*
 * Locks the app before each test with the overlay grant given, then leaves it as Home does and
 * checks the overlay the app adds. The tests cover when the overlay appears and goes, that a
 * second show keeps the same window, and that back only shows a toast. They also cover what each
 * of its three buttons does to the lock, to the JS side and to the started activities. Each test
 * ends by disabling the lock, so no overlay or flag outlives it.
 */
package com.norrarex.tracker

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.WindowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The overlay that the app itself shows once the locked app is left, and its buttons. */
@RunWith(RobolectricTestRunner::class)
class FocusOverlayTest {
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun lockTheApp() {
        controller = TestApp.launch()
        TestApp.grantOverlay()
        TestApp.module.enableFocusLock("Tarih", "00:20:00")
        TestApp.idle()
    }

    @After
    fun unlock() {
        TestApp.module.disableFocusLock()
        TestApp.idle()
    }

    /** Leaves the app as Home does. */
    private fun leave() {
        controller.userLeaving().pause().stop()
        TestApp.idle()
    }

    private fun startedIntent(): Intent = shadowOf(TestApp.app).nextStartedActivity

    /** The lock is off and disabled, the overlay gone, and JS has received this one event. */
    private fun assertUnlockedAndJsTold(event: String) {
        assertFalse(MainActivity.isFocusLocked)
        assertTrue(TestApp.overlays().isEmpty())
        // A zero result of the mask means the keep-screen-on flag was cleared.
        assertEquals(0, controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertEquals(listOf(event to null), TestApp.jsEvents)
    }

    @Test
    fun leavingTheLockedAppShowsTheOverlayAndComingBackRemovesIt() {
        leave()
        // The timer text drops its leading "00:", so 00:20:00 shows as 20:00.
        assertTrue(TestApp.texts(TestApp.overlay()).containsAll(listOf("Tarih", "20:00")))

        FocusLockModule.isReturningToApp = true
        // Coming back with the returning flag set both removes the overlay and resets the flag.
        controller.restart().resume()
        TestApp.idle()
        assertTrue(TestApp.overlays().isEmpty())
        assertFalse(FocusLockModule.isReturningToApp)
    }

    @Test
    fun overlayIsNotShownWhileReturning() {
        FocusLockModule.isReturningToApp = true
        leave()
        assertTrue(TestApp.overlays().isEmpty())
    }

    @Test
    fun stopShowsTheOverlayOnlyOutsideTheForeground() {
        // The process is not reported in the background yet, so stopping alone must add no
        // overlay.
        controller.pause().stop()
        TestApp.idle()
        assertTrue(TestApp.overlays().isEmpty())

        controller.restart().resume()
        TestApp.idle()
        TestApp.setForeground(false)
        controller.pause().stop()
        TestApp.idle()
        assertEquals(1, TestApp.overlays().size)
    }

    @Test
    fun aSecondShowOnlyRefreshesTheOverlay() {
        leave()
        val shown = TestApp.overlay()
        // The window and its subject stay the same; only the new time is taken from this call.
        FocusOverlayManager.showOverlay(TestApp.app, "Başka", "00:21:00")
        TestApp.idle()
        assertSame(shown, TestApp.overlay())
        assertTrue(TestApp.texts(shown).containsAll(listOf("Tarih", "21:00")))
    }

    @Test
    fun backKeyOnTheOverlayShowsAToastAndKeepsIt() {
        leave()
        val overlay = TestApp.overlay()
        // The toast is expected on key up only, not on key down.
        overlay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(0, ShadowToast.shownToastCount())
        overlay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals("Çıkmak için \"Seansı erken bitir\"e dokun.", ShadowToast.getTextOfLatestToast())
        assertSame(overlay, TestApp.overlay())
    }

    @Test
    fun returnToStopwatchRemovesTheOverlayAndKeepsTheLock() {
        leave()
        // Buttons are found by their exact text, so any change to a label breaks these lookups.
        TestApp.click("Kronometreye dön")
        TestApp.idle()
        assertTrue(TestApp.overlays().isEmpty())
        assertTrue(MainActivity.isFocusLocked)
        assertEquals(MainActivity::class.java.name, startedIntent().component!!.className)
    }

    @Test
    fun finishEarlyEndsTheLockAndTellsJs() {
        leave()
        TestApp.click("Seansı erken bitir")
        TestApp.idle()
        assertUnlockedAndJsTold("onOverlayFinishClicked")
        // Finishing early also starts MainActivity again, besides unlocking.
        assertEquals(MainActivity::class.java.name, startedIntent().component!!.className)
    }

    @Test
    fun emergencyCallEndsTheLockTellsJsAndOpensTheDialer() {
        leave()
        // The emergency button reports onOverlayPauseClicked, not the finish event, and opens the
        // dialer with a dial intent rather than placing a call.
        TestApp.click("☎  Acil arama")
        TestApp.idle()
        assertUnlockedAndJsTold("onOverlayPauseClicked")
        val dial = startedIntent()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:112"), dial.data)
    }
}
