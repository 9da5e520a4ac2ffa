package com.syvonix.lib.applet.service.j2v8

import com.syvonix.lib.applet.service.AppServiceView

/**
 * The J2V8 engine that runs scripts on its own thread; like [J2V8Engine] it cannot start here.
 */
internal class J2V8AsyncEngine(appService: AppServiceView) : J2V8Engine(appService)
