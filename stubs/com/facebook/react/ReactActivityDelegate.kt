/* Stand-in for React Native's ReactActivityDelegate (React Native cannot load on the JVM; see README). */
package com.facebook.react

import android.os.Bundle

/** Starts the application's React host for its activity. */
open class ReactActivityDelegate(
  private val activity: ReactActivity,
  private val mainComponentName: String?,
) {
  open fun onCreate(savedInstanceState: Bundle?) {
    (activity.application as ReactApplication).reactHost.start(activity, mainComponentName)
  }
}
