/*
 * Gives access to the owner's lifecycle registry.
 */
package com.syvonix.lib.applet.lifecycle

interface LifecycleRegistryOwner {
    val lifecycleRegistry: LifecycleRegistry
}
