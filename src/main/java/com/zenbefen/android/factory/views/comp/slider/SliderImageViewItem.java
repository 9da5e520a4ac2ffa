/*
 * The constructor reads the corner setting from the module data, then initView builds the picture
 * view and finally calls initSliderTitleView, the hook where a style adds its title. The picture
 * view is a RoundedImageView only when rounding was asked for. The fields are protected so styles
 * can reach them, and getImageView and getTitleView hand the views to whoever fills the page.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * One page of a slider: its picture filling the page, with rounded corners when the module asks
 * for them; a style may add a title view below or over it.
 */
public class SliderImageViewItem extends RelativeLayout {
    protected Context mContext;
    protected Map<String, String> module_data;
    protected ImageView imageView;
    protected TextView titleView;
    protected boolean contentShowCircularBead;
    protected int slider_item_image_corner;

    public SliderImageViewItem(Context context, Map<String, String> data) {
        this(context, data, false);
    }

    /**
     * The two-argument constructor passes false here, which gives a plain ImageView with square
     * corners.
     */
    public SliderImageViewItem(Context context, Map<String, String> data, boolean userRoundedImageView) {
        super(context);
        mContext = context;
        module_data = data;
        contentShowCircularBead = userRoundedImageView;
        // With null data the corner stays 0 and no setting is read; otherwise 6 is passed as the
        // fallback for a missing key.
        if (data != null) {
            slider_item_image_corner = ConfigureUtils.getMultiNum(data, "attrs/CompSlider/slider_item_image_corner", 6);
        }
        // initView runs from inside the constructor, so an override runs before a subclass's own
        // field initializers; it may rely only on the fields set above.
        initView();
    }

    protected void initView() {
        if (contentShowCircularBead) {
            // The cast on the next line holds because imageView was just made a RoundedImageView;
            // the radius is the configured corner value passed through Util.dip2px.
            imageView = new RoundedImageView(mContext, null);
            ((RoundedImageView) imageView).setCornerRadius(Util.dip2px(slider_item_image_corner));
        } else {
            imageView = new ImageView(mContext, null);
        }
        // CENTER_CROP fills the whole page and crops what overflows, keeping the picture's
        // proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called last, after the picture is added, so a title view that a style adds is drawn
        // above the picture.
        initSliderTitleView();
    }

    /** A style with a title under or over the picture makes it here; the plain page has none. */
    protected void initSliderTitleView() {
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
