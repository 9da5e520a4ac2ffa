/*
 * Shows launch ads in a full-screen dialog and keeps ConfigCenter's splash-ad-showing flag in step
 * with it. onCreate sets the theme and raises the flag, initView hands the ads to the splash view
 * and dismisses when they finish, and onDismiss clears the flag before running the caller's
 * callback.
 */
package com.zenbefen.android.mod_home.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbefen.android.lib_architecture.base.BaseMvvmDialogFragment
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.mod_home.R
import com.zenbefen.android.mod_home.databinding.DialogLatestSplashAdBinding

/**
 * Full-screen dialog that plays the given launch ads and calls onDismiss once it is closed,
 * whether by the ad finishing or otherwise. Recreated by the system, it plays the cached launch ads.
 */
class LatestSplashAdDialog(val launchList: ArrayList<Launch> = ConfigCenter.getLaunches(false), val onDismiss: () -> Unit = {}) :
    BaseMvvmDialogFragment<DialogLatestSplashAdBinding>() {

    // Base timing in milliseconds; only durationMs - 500, which is 1300, reaches the splash view.
    private val durationMs = 1800

    override fun getLayoutId() = R.layout.dialog_latest_splash_ad

    override fun initView() {
        super.initView()
        binding.pull.startBounce()
        binding.customSplashView.setLaunchData(launchList, (durationMs - 500).toLong())
        binding.customSplashView.initView(requireContext())
        // Dismissing here goes through onDismiss, so the flag is cleared and the caller is
        // notified on this path too.
        binding.customSplashView.setOnAdFinishCallback {
            dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog and its view exist, for the
        // full-screen theme to apply.
        setStyle(STYLE_NORMAL, com.zenbefen.android.lib_architecture.R.style.FullScreenDialogTheme)
        ConfigCenter.splashAdShowing().postValue(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ConfigCenter.splashAdShowing().postValue(false)
        onDismiss.invoke()
    }
}
