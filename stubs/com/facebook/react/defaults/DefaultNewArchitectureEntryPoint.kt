/* Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native cannot load on the JVM; see README). */
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE

  /** This build is on the new architecture, whose renderer is Fabric. */
  @JvmStatic
  val fabricEnabled: Boolean = true
}
