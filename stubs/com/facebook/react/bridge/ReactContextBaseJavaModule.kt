/* Stand-in for React Native's ReactContextBaseJavaModule (React Native cannot load on the JVM; see README). */
package com.facebook.react.bridge

abstract class ReactContextBaseJavaModule(
  @Suppress("UNUSED_PARAMETER") reactContext: ReactApplicationContext,
) : NativeModule
