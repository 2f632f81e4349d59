/* Stand-in for React Native's generated PackageList (React Native cannot load on the JVM; see README). */
package com.facebook.react

import android.app.Application

/** The autolinked packages: this build links none, so the app's own are added to a new list. */
class PackageList(@Suppress("UNUSED_PARAMETER") application: Application) {
  val packages: MutableList<ReactPackage> = mutableListOf()
}
