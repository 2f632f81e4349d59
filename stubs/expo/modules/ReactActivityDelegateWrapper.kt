/* Stand-in for Expo's ReactActivityDelegateWrapper (Expo's modules are not served for the JVM; see README). */
package expo.modules

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import android.os.Bundle

/** Hands the activity's calls on to the delegate it wraps; no Expo module adds its own here. */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  @Suppress("UNUSED_PARAMETER") isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {
  override fun onCreate(savedInstanceState: Bundle?) {
    delegate.onCreate(savedInstanceState)
  }
}
