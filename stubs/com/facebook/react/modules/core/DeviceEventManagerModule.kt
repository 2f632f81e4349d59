/* Stand-in for React Native's DeviceEventManagerModule (React Native cannot load on the JVM; see README). */
package com.facebook.react.modules.core

class DeviceEventManagerModule {
  /** The JS side's event emitter, which native code sends events through. */
  interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
