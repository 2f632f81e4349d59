/* Stand-in for React Native's ReactApplication (React Native cannot load on the JVM; see README). */
package com.facebook.react

/** The application that owns the React host, which ReactActivity asks for when it starts. */
interface ReactApplication {
  val reactHost: ReactHost
}
