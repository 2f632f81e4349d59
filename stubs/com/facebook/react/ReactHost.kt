/*
 * Stand-in for React Native's ReactHost (React Native cannot load on the JVM; see README). It
 * creates the React context and the packages' native modules as the real host does; the JS bundle
 * and the component it would render are not there, so it keeps the component's name.
 */
package com.facebook.react

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set
  /** The JS component that the last starting activity asked for. */
  var mainComponentName: String? = null
    private set

  /** Creates the context and its native modules once, then takes this activity and its component. */
  fun start(activity: Activity, mainComponentName: String?) {
    val reactContext = currentReactContext ?: ReactApplicationContext(context).also { created ->
      currentReactContext = created
      packages.forEach { it.createNativeModules(created) }
    }
    reactContext.currentActivity = activity
    this.mainComponentName = mainComponentName
  }
}
