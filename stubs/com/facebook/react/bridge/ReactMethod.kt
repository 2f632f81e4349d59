/* Stand-in for React Native's ReactMethod (React Native cannot load on the JVM; see README). */
package com.facebook.react.bridge

/** Marks a module method that JS may call. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod
