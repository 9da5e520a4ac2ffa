/*
 * Gives every applet launch state a common type with a readable name, and maps each known concrete
 * state class to a fixed name string. The mapping is one type check over all known states. A state
 * class left out of it makes the lookup throw a ClassCastException naming its runtime class
 * instead of returning a name. Several download classes are imported under aliases, so the branch
 * names differ from the class names declared elsewhere.
 */
package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.download.AppletUpdater
import com.syvonix.lib.applet.main.download.AppletLoaderFour as DownloadAppletState
import com.syvonix.lib.applet.main.download.AppletLoaderThree as DownloadFrameworkState
import com.syvonix.lib.applet.main.download.AppletLoaderFive as DownloadPackageState
import com.syvonix.lib.applet.main.download.AppletLoaderOne as GetAppletInfoState
import com.syvonix.lib.applet.main.download.AppletLoaderTwo as GetFrameworkInfoState
import com.syvonix.lib.applet.main.download.LocalAppletLoader
import com.syvonix.lib.applet.main.download.LocalDownloadState
import com.syvonix.lib.applet.main.download.NormalDownloadState
import com.syvonix.lib.applet.main.download.OnlineAppletLoader
import com.syvonix.lib.applet.main.download.ReloadDownloadState
import com.syvonix.lib.applet.main.download.UpdateDownloadState
import com.syvonix.lib.applet.main.launch.InitialLaunchStep
import com.syvonix.lib.applet.main.loading.AppletInfoLoader
import com.syvonix.lib.applet.main.loading.ColdStartStep
import com.syvonix.lib.applet.main.loading.PageLaunchStep
import com.syvonix.lib.applet.main.loading.ServiceLoadStep
import com.syvonix.lib.applet.main.loading.ServiceReadyStep
import com.syvonix.lib.applet.main.loading.ServiceStartStep
import com.syvonix.lib.applet.main.state2.ErrorState
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.main.state2.LaunchState
import com.syvonix.lib.applet.main.launch2.ColdStartState
import com.syvonix.lib.applet.main.launch2.HotStartState

interface AppletState {
    /**
     * Read by DefaultAppletStateManager whenever it logs the current state, both at construction
     * and on every assignment.
     */
    val name: String

    /**
     * A named companion, so its functions are reachable both as AppletState.stateName(...) and
     * through AppletState.names.
     */
    companion object names {
        /**
         * Branches are tried top to bottom and the first matching type wins, so a subtype must sit
         * above any listed supertype. For example, a ServiceStartStep yields
         * FinAppletServiceStartState, and UpdateDownloadState, which is entered on the
         * unzip_framework_start event, yields FinAppletUnzipFrameworkState. Any other AppletState
         * falls to else and throws rather than getting a default name.
         */
        fun stateName(state: AppletState): String = when (state) {
            is AppletUpdater -> "FinAppletCheckUpdateState"
            is OnlineAppletLoader -> "FinAppletCryptDownloadState"
            is LocalAppletLoader -> "FinAppletDirectDownloadState"
            is GetAppletInfoState -> "FinAppletGetAppletInfoState"
            is GetFrameworkInfoState -> "FinAppletGetFrameworkInfoState"
            is DownloadFrameworkState -> "FinAppletDownloadFrameworkState"
            is UpdateDownloadState -> "FinAppletUnzipFrameworkState"
            is DownloadAppletState -> "FinAppletDownloadAppletState"
            is LocalDownloadState -> "FinAppletUnzipAppletState"
            is DownloadPackageState -> "FinAppletDownloadPackageState"
            is ReloadDownloadState -> "FinAppletUnzipPackageState"
            is NormalDownloadState -> "FinAppletNormalDownloadState"
            is InitialLaunchStep -> "FinAppletIdleState"
            is AppletInfoLoader -> "FinAppletHasCacheLaunchState"
            is PageLaunchStep -> "FinAppletPageLoadState"
            is ServiceLoadStep -> "FinAppletServiceLoadState"
            is ServiceReadyStep -> "FinAppletServiceReadyState"
            is ServiceStartStep -> "FinAppletServiceStartState"
            is ColdStartStep -> "FinGameServiceLoadState"
            is FailureState -> "FinAppletFailureState"
            is ErrorState -> "FinAppletPageFailureState"
            is LaunchState -> "FinAppletSuccessState"
            is ColdStartState -> "FinAppletColdStartState"
            is HotStartState -> "FinAppletHotStartState"
            else -> throw ClassCastException("请补全 when (state) 条件判断，state is ${state::class.java.name}")
        }

        /** The log name of [state] (the name AbsFinAppletState reports). */
        fun nameOf(state: AppletState): String = stateName(state)
    }

}
