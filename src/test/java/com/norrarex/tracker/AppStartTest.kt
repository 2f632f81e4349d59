/*
 * Starts MainActivity through TestApp and checks what the app wires up on the way. It covers the
 * React Native entry point, the Expo lifecycle dispatcher, MainActivity.instance, the React host
 * with its component and FocusLockModule, and how the back key behaves under the lock.
 */
package com.norrarex.tracker

import android.content.res.Configuration
import com.facebook.react.ReactNativeApplicationEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launchingMainActivityStartsTheAppAndCreatesFocusLockModule() {
        // Cleared first so that the module check below can pass only on a module that this launch
        // created.
        FocusLockModule.instance = null
        val activity = TestApp.launch().get()
        val app = TestApp.app

        assertTrue(ReactNativeApplicationEntryPoint.isLoaded)
        assertSame(app, ApplicationLifecycleDispatcher.createdApplication)
        assertSame(activity, MainActivity.instance)
        assertEquals("com.norrarex.tracker:style/AppTheme", activity.resources.getResourceName(R.style.AppTheme))
        assertEquals("main", app.reactHost.mainComponentName)
        val reactContext = app.reactHost.currentReactContext!!
        assertSame(activity, reactContext.currentActivity)
        // The module that the host created from the package list is the one the overlay reaches.
        assertEquals("FocusLockModule", FocusLockModule.instance!!.getName())
        // The stub context's emitter records the event in jsEvents as a (name, null) pair.
        FocusLockModule.sendFinishEvent()
        assertEquals(listOf("onOverlayFinishClicked" to null), reactContext.jsEvents)
    }

    @Test
    fun instanceIsClearedOnDestroyUnlessANewerActivityReplacedIt() {
        val first = TestApp.launch()
        // Built directly rather than through TestApp.launch, so that it is the newer activity
        // while the first one still exists.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Destroying the older activity must leave instance pointing at the newer one.
        first.destroy()
        assertSame(second.get(), MainActivity.instance)
        second.destroy()
        assertNull(MainActivity.instance)
    }

    @Test
    fun configurationChangeReachesExpoLifecycle() {
        TestApp.launch()
        val config = Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // assertSame below expects the very Configuration object, not an equal one, to reach the
        // dispatcher.
        TestApp.app.onConfigurationChanged(config)
        assertSame(config, ApplicationLifecycleDispatcher.lastConfiguration)
    }

    @Test
    fun backDoesNothingWhileLockedAndFinishesOtherwise() {
        val activity = TestApp.launch().get()
        // With the flag set, back is swallowed and the activity does not start finishing.
        MainActivity.isFocusLocked = true
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertFalse(activity.isFinishing)

        MainActivity.isFocusLocked = false
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
