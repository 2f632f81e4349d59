/* Stand-in for React Native's DefaultReactActivityDelegate (React Native cannot load on the JVM; see README). */
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/** There is no renderer to choose on the JVM, so fabricEnabled changes nothing here. */
open class DefaultReactActivityDelegate(
  activity: ReactActivity,
  mainComponentName: String,
  @Suppress("UNUSED_PARAMETER") fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
