/*
 * Builds one slide of a slider: a full-width image, with rounded corners when a radius is set, two
 * small tags stacked at its top-left for live status and click count, and a title beneath it. The
 * constructor reads the corner radius and button colour from the module data. initView then lays
 * out the children, and it must create imageView first because the title is positioned below its
 * id. Callers drive the tags through setVideoStatus, setClickNum and the hide methods, and
 * getTextHeight reports the height the two-line title needs.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.comp.utils.CompSliderStyle27Utils;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.slider27.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class SliderImageViewItem27 extends SliderImageViewItem {
    public static final int TITLE_MARGIN_TOP = 15;
    /**
     * One line count serves both the title view and getTextHeight, so the measured height matches
     * what is drawn.
     */
    private static final int TITLE_LINES = 2;

    private TextView tvStatus, tvClickNum;
    /**
     * Dot colour for the live tag, taken from the module button colour with #00B7EE as fallback;
     * it stays 0, which is fully transparent, when data is null.
     */
    private int btnColor;

    public SliderImageViewItem27(Context context, Map<String, String> data) {
        super(context, data);
        if (data != null) {
            // Corner radius in dp, defaulting to 3 when unset; a value of 0 later selects a plain
            // ImageView in initView.
            slider_item_image_corner = ConfigureUtils.getMultiNum(data, "attrs/CompSlider/slide_circular_bead", 3);
            btnColor = ModuleData.getButtonBgColor(data, "#00B7EE");
        }
    }


    @Override
    protected void initView() {
        contentShowCircularBead = (slider_item_image_corner != 0);

        if (contentShowCircularBead) {
            // A nonzero radius selects RoundedImageView, and the radius is converted from dp to
            // pixels before setCornerRadius.
            imageView = new RoundedImageView(mContext, null);
            ((RoundedImageView) imageView).setCornerRadius(Util.dip2px(slider_item_image_corner));
        } else {
            imageView = new ImageView(mContext, null);
        }
        // The title is laid out BELOW this id, so the id must be assigned before
        // initSliderTitleView runs.
        imageView.setId(R.id.slider27_image);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //直播状态
        tvStatus = getTagText();
        // The click-count tag is anchored BELOW this id, so the status tag needs it before that
        // rule is added.
        tvStatus.setId(R.id.slider27_status);
        tvStatus.setCompoundDrawablePadding(SizeUtils.dp2px(5));
        int verticalPadding = SizeUtils.dp2px(3);
        int horizontalPadding = SizeUtils.dp2px(8);
        tvStatus.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = SizeUtils.dp2px(8);
        params.topMargin = SizeUtils.dp2px(10);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Both tags start hidden and appear only through setVideoStatus or setClickNum.
        tvStatus.setVisibility(View.GONE);
        addView(tvStatus, params);

        //点击量
        tvClickNum = getTagText();
        tvClickNum.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Drawable icon = mContext.getDrawable(R.drawable.slider27_icon_click_num);
        if (icon != null) {
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // explicitly to 14x12 dp here.
            icon.setBounds(0, 0, SizeUtils.dp2px(14), SizeUtils.dp2px(12));
            tvClickNum.setCompoundDrawables(icon, null, null, null);
            tvClickNum.setCompoundDrawablePadding(SizeUtils.dp2px(3));
        }
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = SizeUtils.dp2px(8);
        params1.topMargin = SizeUtils.dp2px(5);
        params1.addRule(RelativeLayout.ALIGN_PARENT_START);
        params1.addRule(RelativeLayout.BELOW, R.id.slider27_status);
        tvClickNum.setVisibility(View.GONE);
        addView(tvClickNum, params1);

        // Runs last because it reads imageView's id for its BELOW rule.
        initSliderTitleView();
    }


    /**
     * Gives both tags the same style: white 12sp single-line text, ellipsized at the end, on the
     * tag background shape.
     */
    private TextView getTagText() {
        TextView textView = Util.getNewTextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.slider27_shape_bg);
        return textView;
    }

    @Override
    protected void initSliderTitleView() {
        // Title colour, size in sp and boldness come from the module data, defaulting to white, 18
        // and bold ("1").
        int sliderTitleColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/title_textColor", "#ffffff");
        int slider_viewpager_title_textSize = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/title_font_size", 18);
        String isTitleBold = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/isTitleBold", "1");
        boolean isBold = ConvertUtils.toBoolean(isTitleBold);

        titleView = Util.getNewTextView(getContext());
        titleView.setTextColor(sliderTitleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, slider_viewpager_title_textSize);
        titleView.setLines(TITLE_LINES);
        if (isBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        titleView.setGravity(Gravity.START);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.BELOW, imageView.getId());
        // The title sits below the image and is pinned to the parent's bottom, with a 15 dp gap
        // above it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.setMargins(0, SizeUtils.dp2px(TITLE_MARGIN_TOP), 0, 0);
        addView(titleView, params);
    }

    //设置直播标签状态
    public void setVideoStatus(int status, String click_num) {
        // Status 1 shows the live label with a dot in the button colour, 2 shows the replay label
        // with a white dot, and any other value hides both the status and click tags.
        if (status == 1) {//直播
            tvStatus.setText("直播");
            Drawable dot = getDotDrawable(SizeUtils.dp2px(5), btnColor);
            // Only the left compound drawable is replaced; the other three are read back and kept.
            Drawable[] drawables = tvStatus.getCompoundDrawables();
            tvStatus.setCompoundDrawables(dot, drawables[1], drawables[2], drawables[3]);
            tvStatus.setVisibility(View.VISIBLE);
            setClickNum(click_num);
        } else if (status == 2) {//直播回顾
            tvStatus.setText("直播回顾");
            Drawable dot = getDotDrawable(SizeUtils.dp2px(5), Color.WHITE);
            Drawable[] drawables = tvStatus.getCompoundDrawables();
            tvStatus.setCompoundDrawables(dot, drawables[1], drawables[2], drawables[3]);
            tvStatus.setVisibility(View.VISIBLE);
            setClickNum(click_num);
        } else {
            hideVideoStatus();
            hideClickNum();
        }
    }

    public void hideVideoStatus() {
        tvStatus.setVisibility(View.GONE);
    }

    public void setClickNum(String click_num) {
        // The count goes through CompSliderStyle27Utils.formatNum, so "123456" becomes "12.3 w+"
        // inside the string resource; the tag is hidden when the raw value is empty or exactly
        // "0".
        tvClickNum.setText(String.format(mContext.getString(R.string.slider27_read_num_tip), CompSliderStyle27Utils.formatNum(click_num)));
        tvClickNum.setVisibility(TextUtils.isEmpty(click_num) || TextUtils.equals(click_num, "0") ? View.GONE : View.VISIBLE);
    }

    public void hideClickNum() {
        tvClickNum.setVisibility(View.GONE);
    }

    private Drawable getDotDrawable(int size, int color) {
        // Bounds are set to size x size because setCompoundDrawables uses the drawable's existing
        // bounds.
        Drawable drawable = Util.getDrawableOfSolide2(color, size);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }


    /**
     * Returns the line height in pixels for a font size in sp: the size is multiplied by
     * scaledDensity, then the result is bottom minus top plus leading from the font metrics.
     */
    private static float getFontHeight(Context context, int fontSize) {
        float r = context.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint();
        paint.setTextSize(fontSize * r);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top + fm.leading;
    }

    public static float getTextHeight(Context context, int fontSize) {
        // Two title lines plus 5 dp; for example, a 25 px line height gives 50 px plus 5 dp
        // converted to pixels.
        return TITLE_LINES * getFontHeight(context, fontSize) + Util.dip2px(5);
    }

}
