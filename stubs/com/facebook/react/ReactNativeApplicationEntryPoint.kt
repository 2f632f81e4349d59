/* Stand-in for React Native's ReactNativeApplicationEntryPoint (React Native cannot load on the JVM; see README). */
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  /** Set by loadReactNative, which the application calls before anything of React Native runs. */
  @JvmStatic
  var isLoaded = false
    private set

  /** No native library to load on the JVM, so loading only marks React Native as ready. */
  @JvmStatic
  fun loadReactNative(@Suppress("UNUSED_PARAMETER") context: Context) {
    isLoaded = true
  }
}
