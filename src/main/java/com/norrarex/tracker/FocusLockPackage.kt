package com.norrarex.tracker

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registers FocusLockModule with the React host, which MainApplication adds to its package list so
 * that JS can reach the module.
 */
class FocusLockPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(FocusLockModule(reactContext))
}
