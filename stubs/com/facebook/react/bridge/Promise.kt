/* Stand-in for React Native's Promise (React Native cannot load on the JVM; see README). */
package com.facebook.react.bridge

/** The answer to a JS call that awaits one. */
interface Promise {
  fun resolve(value: Any?)
}
