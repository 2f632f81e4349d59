/* Stand-in for Expo's ExpoReactHostFactory (Expo's modules are not served for the JVM; see README). */
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  /** The React host for these packages; Expo's own modules are not in this build. */
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    ReactHost(context, packageList)
}
