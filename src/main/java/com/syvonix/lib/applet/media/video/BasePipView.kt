package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.Host

/** A small window of the player window (a video, live player or pusher shown over the applet's pages). */
@SuppressLint("ViewConstructor")
open class BasePipView(host: Host) : FrameLayout(host.activity)
