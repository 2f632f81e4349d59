/* Stand-in for React Native's NativeModule (React Native cannot load on the JVM; see README). */
package com.facebook.react.bridge

/** A native module, known to JS by its name. */
interface NativeModule {
  fun getName(): String
}
