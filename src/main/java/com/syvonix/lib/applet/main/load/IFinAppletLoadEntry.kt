/*
 * Nine no-argument entries, one per applet kind or source, each starting that kind's load and
 * returning nothing.
 */
package com.syvonix.lib.applet.main.load

/**
 * How an applet of each kind is loaded (FinAppletLoader.onCreate picks by the applet's kind).
 */
interface IFinAppletLoadEntry {
    fun loadLocalAssetsApplet()
    fun loadLocalApplet()
    fun loadLocalInterfaceApplet()
    fun loadRemoteDebugApplet()
    fun loadReviewApplet()
    fun loadDevelopmentApplet()
    fun loadTrialApplet()
    fun loadReleaseApplet()
    fun loadTemporaryApplet()
}
