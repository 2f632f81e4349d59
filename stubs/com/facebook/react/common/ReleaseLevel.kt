/* Stand-in for React Native's ReleaseLevel (React Native cannot load on the JVM; see README). */
package com.facebook.react.common

enum class ReleaseLevel {
  STABLE,
}
