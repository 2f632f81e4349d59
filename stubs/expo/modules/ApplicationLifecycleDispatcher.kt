/*
 * Stand-in for Expo's ApplicationLifecycleDispatcher (Expo's modules are not served for the JVM;
 * see README). No Expo module is linked in this build, so there is no listener to hand the calls
 * on to; it keeps what it was told.
 */
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  var createdApplication: Application? = null
    private set
  @JvmStatic
  var lastConfiguration: Configuration? = null
    private set

  @JvmStatic
  fun onApplicationCreate(application: Application) {
    createdApplication = application
  }

  @JvmStatic
  fun onConfigurationChanged(@Suppress("UNUSED_PARAMETER") application: Application, newConfig: Configuration) {
    lastConfiguration = newConfig
  }
}
