/* Stand-in for React Native's ReactPackage (React Native cannot load on the JVM; see README). */
package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** A set of native modules that the React host creates for its context. */
interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}
