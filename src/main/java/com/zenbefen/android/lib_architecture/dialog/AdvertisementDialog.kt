/*
 * Shows a promotional image in a dialog and turns a tap on it into a route through HogeRouter.
 * getLayoutId names the layout for the base class. initData wires the close button and the image
 * to the two click handlers, and initView starts the image load. The image path comes from the
 * constructor, but the link is always read from ConfigCenter.
 */
package com.zenbefen.android.lib_architecture.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.util.ImageOptions.Companion as ImageLoader
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.base.BaseMvvmDialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import app.router.HogeRouter

/**
 * Shows the image at imagePath; a tap on it follows the popup link from ConfigCenter, and either
 * button dismisses the dialog. Recreated by the system, it shows the popup image from ConfigCenter.
 */
class AdvertisementDialog(
        private val imagePath: String = ConfigCenter.advertisement.value?.popup?.image ?: ""
) : BaseMvvmDialogFragment<DialogAdvertisementBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_advertisement
    }

    override fun initData() {
        binding.close.setOnClickListener(::onCloseClick)
        binding.img.setOnClickListener(::onImageClick)
    }

    override fun initView() {
        context?.let {
            // Skipped when the fragment has no context, for example once it is detached.
            ImageLoader.loadImage(it, imagePath, binding.img)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Runs before super.onCreateView, because requestWindowFeature only takes effect if it is
        // called before the dialog's content is set.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.let {
                it.setWindowAnimations(R.style.AdvertisementAnimate)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun onCloseClick(view: View?) {
        dismiss()
    }

    fun onImageClick(view: View?) {
        // The link is read from ConfigCenter at click time, so a caller-supplied imagePath can
        // still lead to the configured popup link. With no advertisement, popup or link, the tap
        // only dismisses.
        ConfigCenter.advertisement.value?.let { ad ->
            ad.popup?.link?.let { link ->
                HogeRouter.open(link, requireContext())
            }
        }
        dismiss()
    }
}
