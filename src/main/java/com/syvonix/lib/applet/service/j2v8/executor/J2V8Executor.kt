/*
 * An interface only: implementations own one thread, run execute() tasks on it, and configure each
 * V8 runtime in initV8().
 */
package com.syvonix.lib.applet.service.j2v8.executor

import com.eclipsesource.v8.V8

/**
 * Runs a J2V8 runtime's work on the thread the runtime belongs to: started once, given tasks, and
 * told to set up each runtime it makes.
 */
interface J2V8Executor {

    fun start()

    fun execute(task: Runnable)

    fun shutdown()

    fun initV8(v8: V8)
}
