/*
 * Keeps at most one floating ad view on a HomeFragment's root view. attach observes the in-app ad
 * LiveData with the fragment as lifecycle owner. Each new value removes the current float and adds
 * a new one for the first parsed float, if there is one. showFloat sets floatView and position,
 * the close button clears floatView, and the drag callbacks read both to move the view.
 */
package com.zenbefen.android.mod_home.delegate.advertise

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.AdFloat
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import com.zenbefen.android.mod_home.R
import com.zenbefen.android.mod_home.fragment.HomeFragment
import com.zenbefen.android.mod_home.model.FileAdFloatHolder
import com.zenbefen.android.mod_home.model.FloatAnimateStyle
import com.zenbefen.android.mod_home.model.FloatPosition
import app.log.Logger2
import app.router.HogeRouter
import app.util.AppContext
import com.bumptech.glide.Glide

/**
 * Floating ad of the home screen: the first float of the in-app advertisement is shown over the
 * home content at its corner; a tap opens its link, the close button removes it. With the "slide"
 * animation style it slides half out of the screen while the page under it is dragged.
 */
class HomeAdDelegateImpl : HomeAdDelegate {
    private val tag = "HomeAdDelegate"
    /**
     * The float now on screen, or null when none is shown or it was closed; the drag callbacks do
     * nothing while it is null.
     */
    private var floatView: View? = null
    /**
     * The corner the float was placed in; it also decides the slide direction in onDragStart.
     */
    private var position = FloatPosition.RightBottom

    override fun attach(fragment: HomeFragment) {
        ConfigCenter.inAppAdLiveData.observe(fragment) { bean ->
            showFloat(fragment, bean)
        }
    }

    private fun showFloat(fragment: HomeFragment, bean: AdvertisementBean?) {
        val root = fragment.view as? ViewGroup ?: return
        floatView?.let { root.removeView(it) }
        floatView = null
        // A null bean or an ad with no floats leaves no float at all, since the old one was
        // already removed above.
        val adFloat: AdFloat = FileAdFloatHolder.parseAdFloatList(bean).firstOrNull() ?: return
        Logger2.log(tag, "显示悬浮广告: ${adFloat.image}")
        position = FloatPosition.convert(adFloat.position)
        val view = LayoutInflater.from(root.context).inflate(R.layout.item_adfloat_tiled, root, false)
        val image: HogeImageView = view.findViewById(R.id.imageView)
        adFloat.image?.let { Glide.with(root.context).load(it).into(image) }
        image.setOnClickListener {
            adFloat.outlink?.let { link -> HogeRouter.open(link, root.context) }
        }
        view.findViewById<View>(R.id.close).setOnClickListener {
            root.removeView(view)
            floatView = null
        }
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only LeftBottom puts the float at the bottom-start corner; every other position goes to
        // the bottom end.
        lp.gravity = Gravity.BOTTOM or if (position == FloatPosition.LeftBottom) Gravity.START else Gravity.END
        lp.bottomMargin = AppContext.dpToPx(120)
        lp.marginStart = AppContext.dpToPx(12)
        lp.marginEnd = AppContext.dpToPx(12)
        root.addView(view, lp)
        floatView = view
    }

    override fun onDragStart(bean: AdvertisementBean?) {
        val view = floatView ?: return
        if (FloatAnimateStyle.convert(bean?.floatAnimateStyle) == FloatAnimateStyle.Slide) {
            // Half the width slides off screen: a 120 px float moves 60 px, leftwards for
            // LeftBottom and rightwards otherwise.
            val offset = view.width / 2f
            view.animate().translationX(if (position == FloatPosition.LeftBottom) -offset else offset).setDuration(200).start()
        }
    }

    override fun onDragEnd(bean: AdvertisementBean?) {
        // The float returns to its place whatever the animate style; a float that never moved
        // stays where it is.
        floatView?.animate()?.translationX(0f)?.setDuration(200)?.start()
    }
}
