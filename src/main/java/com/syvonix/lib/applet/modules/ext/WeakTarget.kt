/*
 * The receiver of runAsync task lambdas, built from a weak reference to the object runAsync was
 * called on.
 */
package com.syvonix.lib.applet.modules.ext

import java.lang.ref.WeakReference

class WeakTarget<T>(weakRef: WeakReference<T>)
