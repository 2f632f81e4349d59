/* Stand-in for React Native's ReactApplicationContext (React Native cannot load on the JVM; see README). */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

class ReactApplicationContext(base: Context) : ContextWrapper(base.applicationContext) {
  /** The activity that the React host runs in. */
  var currentActivity: Activity? = null

  /**
   * The events delivered to the JS side, in order, as (name, data); whoever plays the JS app reads
   * them here.
   */
  val jsEvents: MutableList<Pair<String, Any?>> = mutableListOf()

  private val eventEmitter =
    object : RCTDeviceEventEmitter {
      override fun emit(eventName: String, data: Any?) {
        jsEvents.add(eventName to data)
      }
    }

  /** The JS side's module of that interface; the event emitter is the only one this host has. */
  fun <T> getJSModule(jsInterface: Class<T>): T? =
    if (jsInterface == RCTDeviceEventEmitter::class.java) jsInterface.cast(eventEmitter) else null

  /** Runs the block on the main thread: at once when already there, otherwise posted. */
  fun runOnUiQueueThread(runnable: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
    else Handler(Looper.getMainLooper()).post(runnable)
  }
}
