/*
 * Polls the cast device on each timer tick and passes what it reports to CastPopupUIController.
 * Each tick first stops the controller's timer if casting has ended. Then, if a casting device is
 * set, it queries that device's status through DLNACastLoopStatusInfoHelper. The transport state
 * is mapped to the controller's play, stop or pause callback, and position info goes to the bottom
 * bar controller.
 */
package com.syvonix.lib.applet.media.video.cast.ui

import com.syvonix.lib.applet.media.video.cast.DLNACastLoopStatusInfoHelper
import com.syvonix.lib.applet.media.video.cast.DLNALoopGetInfoListener
import com.syvonix.lib.applet.media.video.cast.bean.CastPositionInfo
import com.syvonix.lib.applet.media.video.cast.bean.CastTransportState
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.RepeatTimer

class CastPopupUIControllerRepeatListener(private val controller: CastPopupUIController) : RepeatTimer.RepeatListener {
    override fun onRepeat(times: Int) {
        // The device query below still runs in this same tick after the timer is stopped, because
        // nothing returns early here.
        if (!CastingBottomBarUIController.isCasting()) {
            controller.finTimer.stop()  //投射结束仍然在运行的话
            FLog.d(controller.TAG, "stopTimer 1")
        }
        // With no casting device, the tick does nothing more.
        CastPopupUIController.castingDev?.let {
            DLNACastLoopStatusInfoHelper.getCastStatusInfo(it, object : DLNALoopGetInfoListener {
                override fun onGetCastTransportState(state: CastTransportState) {
                    FLog.d(controller.TAG, "IDLNASubscriptionListener   : $state")
                    // Only these three states trigger a callback; every other transport state is
                    // logged and ignored.
                    when(state) {
                        CastTransportState.PLAYING -> {controller.playCallBack()}
                        CastTransportState.STOPPED -> {controller.stopCallBack()}
                        CastTransportState.PAUSED_PLAYBACK -> {controller.pauseCallBack() }
                        else -> {}
                    }
                }

                override fun onGetCastPositionInfo(info: CastPositionInfo) {
                    controller.castBBarUIController.setDuration(info)
                }

            })
        }

    }

    /**
     * Only logs; any cleanup on the timer's end has to happen elsewhere.
     */
    override fun onEnd(times: Int) {
        FLog.d(controller.TAG, "onEnd")
    }
}
