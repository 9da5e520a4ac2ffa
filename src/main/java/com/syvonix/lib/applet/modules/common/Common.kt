/*
 * Holds process-wide helpers shared across the runtime. It provides a lazily built Gson that does
 * not escape HTML, the Android release string, and the broadcast permission, which is null. It
 * also chooses the event recorder: the main recorder and the applet reporter are each created
 * lazily on first use, and eventRecorder picks one each time it is read.
 */
package com.syvonix.lib.applet.modules.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The runtime's one Gson: HTML is not escaped, so JSON handed to the applet keeps its characters.
 */
@get:JvmName("gSonInstance")
val gSon: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

/** The device's Android version as people name it ("14"). */
val androidSystemVersion: String
    get() = android.os.Build.VERSION.RELEASE ?: ""

/**
 * Plain function form of the same lazily built Gson instance.
 */
fun getGSon(): Gson = gSon

/**
 * The main process's event recorder: it builds each event, keeps it and hands it to its callbacks
 * (each store's PrivateReporter, which sends the kept events to the store's server).
 */
val mainEventRecorder: com.syvonix.lib.applet.eventrecord.EventRecorder by lazy { com.syvonix.lib.applet.eventrecord.EventRecorderImpl() }

/**
 * Created only when eventRecorder is first read while FinAppEnv.isAppletProcess() is true.
 */
private val appletEventReporter: com.syvonix.lib.applet.eventrecord.EventRecorder by lazy { com.syvonix.lib.applet.eventrecord.AppletEventReporter() }

/**
 * The event recorder its callers mean for their process. Applets run in this process once an applet
 * host has set it up (FinAppEnv.isAppletProcess): from then on the applet side's reporter, which
 * sends each event of a release applet of an online store to the main process's recorder
 * (Host.callInMainProcess); before that the main process's recorder.
 */
val eventRecorder: com.syvonix.lib.applet.eventrecord.EventRecorder
    get() = if (com.syvonix.lib.applet.main.FinAppEnv.isAppletProcess()) appletEventReporter else mainEventRecorder

/**
 * The permission a sender must hold to reach the applet's receivers (network changes, the service
 * bridge and cookie actions). The runtime runs in the app's own process (ipc runs in one process), so
 * its receivers take the app's and the system's broadcasts without one.
 */
fun broadcastPermission(context: android.content.Context): String? = null
