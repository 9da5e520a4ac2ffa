/*
 * Keeps the map and the collapse button in step with a bottom sheet as it moves and settles. Each
 * slide works out how much of the sheet is showing, lifts the map layout by half of that and
 * passes the same half to the map controller. During slides, the button changes only while the
 * last recorded state is settling. On reaching expanded or collapsed, it is set directly, and
 * collapsing also hides the keyboard. The previous offset and state are kept between callbacks to
 * compare against.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils as MapUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SheetCallback(
    private val controller: ChooseController,
    private val mapController: MapController<*>
) : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Offset from the previous onSlide. Starting at 0, the first slide's direction is measured
     * from the collapsed position.
     */
    private var slideOffset: Float = 0f
    /**
     * Last state seen by onStateChanged. Until settling is reported, onSlide never toggles the
     * button.
     */
    private var state: Int = 0

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Visible height goes from the peek height at offset 0 to the full sheet height at offset
        // 1. For example, peek 200, height 1000 and offset 0.5 give 600, so the map moves up 300.
        // Negative offsets, below collapsed, give less than the peek height.
        val translation = controller.bottomSheetBehavior.peekHeight +
                (bottomSheet.height - controller.bottomSheetBehavior.peekHeight) * slideOffset
        controller.withActivity {
            // Shift the map up by half of the sheet's visible height
            with(findViewById<android.view.View>(R.id.mapLayout) as FrameLayout) {
                translationY = -translation / 2f
            }
            // The height is truncated to an int, then divided with integer division; for example,
            // 601.7 becomes 601, then 300.
            mapController.setMapType(translation.toInt() / 2)
            // A rising offset shows a hidden button, but only while settling. A slide under any
            // other recorded state leaves the button as it is.
            if ((slideOffset - this@SheetCallback.slideOffset) > 0) {
                with(findViewById<android.view.View>(R.id.collapseBtn) as ImageView) {
                    if (this.visibility == View.GONE && this@SheetCallback.state == BottomSheetBehavior.STATE_SETTLING) {
                        this.visibility = View.VISIBLE
                    }
                }
            }
            // A falling offset is the mirror case. An unchanged offset matches neither branch.
            if ((slideOffset - this@SheetCallback.slideOffset) < 0) {
                with(findViewById<android.view.View>(R.id.collapseBtn) as ImageView) {
                    if (this.visibility == View.VISIBLE && this@SheetCallback.state == BottomSheetBehavior.STATE_SETTLING) {
                        this.visibility = View.GONE
                    }
                }
            }
        }
        // Stored after the comparisons, so the next slide is measured against this one.
        this.slideOffset = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        controller.withActivity {
            // Only expanded and collapsed change anything here. Other states are still recorded
            // below.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    with(findViewById<android.view.View>(R.id.collapseBtn) as ImageView) {
                        visibility = View.VISIBLE
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    with(findViewById<android.view.View>(R.id.collapseBtn) as ImageView) {
                        visibility = View.GONE
                    }
                    MapUtils.hideKeyboard(this)
                }
            }
        }
        // Saved for onSlide's settling checks.
        this.state = newState
    }
}
