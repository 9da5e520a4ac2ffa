/*
 * Builds a carousel-style slider whose center page is narrowed so that neighboring pages show in
 * strips at both sides, with a title switcher and dot indicators. initModuleData must run first,
 * because it loads the sizes, colors and indicator drawables that initBaseView, initPageIndicator
 * and changPinctureText use. initBaseView inflates the layout, sizes the pager and installs the
 * title switcher, whose factory records the text height that initTitleLayout later reads.
 * setImages fills views with the real count plus two padding pages, and the indicator and title
 * code map back to real pages through getRealPosition.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.slider18.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.comp.slider.SliderIndicatorDrawable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompSliderStyle18View extends CompSliderBaseView {

    private ViewGroup indicator_layout;

    /**
     * Two-entry pair where index 0 is the unselected indicator and index 1 the selected one; an
     * entry is either an Integer drawable resource id or a ready Drawable, and every use branches
     * on that type.
     */
    private Object[] page_indicatorId;
    private boolean pageControl_hidden;
    private TextSwitcher titleView;
    private int indicatorSpace;
    private int indicator_bottom;
    private int indicatorDiameter;
    private int indicator_select_Diameter;
    private String offColor, onColor;
    /**
     * One ImageView per real page, in page order; initPageIndicator rebuilds it and
     * changPinctureText restyles it.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<>();

    private int titleHeight;
    /**
     * Eight radii in GradientDrawable order (top-left, top-right, bottom-right, bottom-left, x and
     * y each), so the title background keeps square top corners and rounds only the bottom ones.
     */
    private float[] corners;

    private int imageSideWidth;
    private int imageSpacing;
    private int imageHeightPoor;
    private float imageSideHeightRate;
    private int slider_item_image_corner;


    /**
     * Gradient colors for the title background, from fully transparent to black at alpha 0x99
     * (about 60% opaque).
     */
    private int[] colors = {Color.TRANSPARENT, 0x99000000};
    /**
     * Natural height of one title line, set by the switcher factory in initTextSwitcher and read
     * by initTitleLayout; stays 0 if the factory never ran.
     */
    private int measuredHeight;

    public CompSliderStyle18View(Context context) {
        super(context);
    }

    public static CompSliderStyle18View getInstance(Context context) {
        return new CompSliderStyle18View(context);
    }

    @Override
    public void initModuleData() {
        super.initModuleData();

        offColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/offColor", "#ffffff");
        onColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/onColor", "#ef4850");
        indicatorDiameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicatorDiameter", 5));
        indicator_select_Diameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicator_select_Diameter", 0));
        // Halved because each dot uses it as both its left and right margin, so two neighboring
        // dots end up the full configured spacing apart.
        indicatorSpace = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorSpace", 8)) / 2;
        indicator_bottom = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicator_bottom", 5)) +
                SizeUtils.dp2px(10);

        pageControl_hidden = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/pageControl_hidden", "1"));
        titleHeight = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/titleHeight", 45));

        imageSpacing = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/imageSpacing", 10));
        imageHeightPoor = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/imageHeightPoor", 5));
        imageSideWidth = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/imageSideWidth", 10));
        imageSideHeightRate = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/imageSideHeightRate", "0.94"));
        slider_item_image_corner = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/slider_item_image_corner", 6));
        corners = new float[]{0, 0, 0, 0, slider_item_image_corner, slider_item_image_corner, slider_item_image_corner, slider_item_image_corner};

        // Style 1 uses resource ids, style 2 ShapeUtil drawables and any other value
        // SliderIndicatorDrawable dots; Color.parseColor throws IllegalArgumentException on a
        // malformed color string.
        switch (indicatorStyle) {
            case 1:
                page_indicatorId = new Object[]{R.drawable.indicator_common, R.drawable.indicator_selected};
                break;
            case 2:
                page_indicatorId = new Object[]{ShapeUtil.getDrawable(indicatorDiameter, ColorUtil.getColor(offColor)),
                        ShapeUtil.getDrawable(indicatorDiameter, ColorUtil.getColor(onColor))};
                break;
            default:
                page_indicatorId = new Object[]{SliderIndicatorDrawable.getDotDrawable(Color.parseColor(offColor)),
                        SliderIndicatorDrawable.getDotDrawable(Color.parseColor(onColor))};
                break;
        }
    }

    @Override
    public void initBaseView() {
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slide_image_view_18, null);
        super.initBaseView();

        titleView = (TextSwitcher) slideView.findViewById(R.id.slider_title);
        // Width kept free at each side of the pager: side strip plus gap. With the defaults 10dp +
        // 10dp at density 3 that is 60px, so a 1080px-wide slider gets a 960px pager with 60px
        // margins on each side.
        int totalPoor = imageSideWidth + imageSpacing;

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width - totalPoor * 2, height);
        imageParams.setMargins(totalPoor, 0, totalPoor, 0);
        viewPager.setLayoutParams(imageParams);

        // The height difference and side-height rate read in initModuleData are handed to the
        // transformer, which applies them per page.
        viewPager.setPageTransformer(true,
                new SlideZoomOutStyle18PageTransformer(imageHeightPoor, imageSideHeightRate));
        // Keeps three pages attached on each side, so the pages peeking into the side strips are
        // laid out.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(imageSpacing);

        // Title bar margins match the pager's so the title lines up with the center page.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
        titleParams.leftMargin = totalPoor;
        titleParams.rightMargin = totalPoor;
        titlelayout.setLayoutParams(titleParams);

        indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);

        addView(slideView);

        // Paging is stopped on press and restarted on release.
        viewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
            @Override
            public void onTouchDown() {
                setPageStop();
            }

            @Override
            public void onTouchUp() {
                setPageStart(getContext());
            }
        });

        // Runs after titleView is looked up above; the factory uses the title color, size and bold
        // settings loaded earlier.
        initTextSwitcher();
    }

    /**
     * Setting a ViewSwitcher factory makes it build its TextViews at once, which is when
     * measuredHeight gets its value; a null titleView leaves measuredHeight at 0.
     */
    public void initTextSwitcher() {
        if (titleView == null) {
            return;
        }
        FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        titleView.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView tv = Util.getNewTextView(getContext());
                tv.setSingleLine(true);
                tv.setTextColor(title_textColor);
                tv.setTextSize(title_font_size);
                tv.setEllipsize(TextUtils.TruncateAt.END);

                // Measuring with UNSPECIFIED on both axes gives the view's natural single-line
                // height at the current text size, independent of any parent.
                int wSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                int hSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                tv.measure(wSpec,hSpec);
                measuredHeight = tv.getMeasuredHeight();

                // Bold is applied after measuring, so the recorded height comes from the regular
                // paint.
                if (isFontBold) {
                    tv.getPaint().setFakeBoldText(true);
                }
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(title_tvpar);
                return tv;
            }
        });
    }

    @Override
    public void setImages(int count, LoadImageCallback callback) {
        // A single image stays one page; otherwise two padding pages are added, e.g. 3 images give
        // mCount 5. initPageIndicator drops those two again when counting dots.
        mCount = count == 1 ? count : (count + 2);
        views = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            SliderImageViewItem imageView = new SliderImageViewItem(getContext(), module_data,userRoundedImageView);
            // Each item is 84% of the slider width, e.g. 907px for a 1080px slider.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width*0.84),height);
            imageView.setLayoutParams(params);
            // The callback receives the padded index i, from 0 to mCount - 1, not the real image
            // index.
            callback.loadImage(i, imageView);
            views.add(imageView);
        }
    }

    @Override
    public void initTitleLayout() {
        super.initTitleLayout();
        // Sizing applies only when there is slider data or a title list; otherwise the title
        // layout is left as the base set it.
        if ((sliderDatas != null && sliderDatas.size() > 0) || (titles != null && titles.size() > 0)) {
            if (showTitle) {
                Util.setVisibility(titleView, View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
                layoutParams.width = width;
                // One measured text line plus 20dp; with measuredHeight 0 the bar is only 20dp
                // high.
                layoutParams.height = measuredHeight + SizeUtils.dp2px(20);
                titlelayout.setLayoutParams(layoutParams);

                titlelayout.setGravity(Gravity.BOTTOM);
                if (isShowtitleBackground) {
                    titlelayout.setBackground(gettitleBg());
                }
            } else {
                Util.setVisibility(titleView, View.GONE);
            }
        }
        // This check runs last, so title_show_status alone decides the switcher's final
        // visibility: "0" hides it, and any other value, null included, shows it, whatever the
        // showTitle branch above chose.
        if (TextUtils.equals(title_show_status, "0")) {
            Util.setVisibility(titleView, View.GONE);
        }else {
            Util.setVisibility(titleView, View.VISIBLE);
        }
    }

    /**
     * Builds a new drawable on each call; the default TOP_BOTTOM orientation puts the transparent
     * end at the top and the dark end at the bottom.
     */
    private GradientDrawable gettitleBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(corners);
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    @Override
    public void initPageIndicator() {
        if (indicator_layout == null) {
            return;
        }
        // Clearing both the layout and mPointViews first lets this run repeatedly without piling
        // up dots.
        indicator_layout.removeAllViews();
        this.mPointViews.clear();
        if (views == null) {
            return;
        }
        ImageView imageView;
        LinearLayout.LayoutParams params;
        // One dot per real page, leaving out the two padding pages; with a single image (views
        // size 1) or none (size 2) the loop runs zero times and no dots appear.
        for (int i = 0; i < views.size() - 2; i++) {
            imageView = new ImageView(getContext());
            if (indicatorStyle == 1) {
                // Style 1 uses a fixed 7x3dp bar, other styles a square of indicatorDiameter.
                params = new LinearLayout.LayoutParams(SizeUtils.dp2px(7f), SizeUtils.dp2px(3f));
            } else {
                params = new LinearLayout.LayoutParams(indicatorDiameter, indicatorDiameter);
            }
            params.leftMargin = indicatorSpace;
            params.rightMargin = indicatorSpace;
            Object dotObject;
            if (mPointViews.isEmpty()) {
                // the first dot starts out selected
                dotObject = page_indicatorId[1];
                // The selected dot grows by indicator_select_Diameter: style 2 only in width, the
                // others in both directions. With the defaults 5dp and 0dp it keeps the same size.
                if (indicatorStyle == 2) {
                    params.height = indicatorDiameter;
                    params.width = indicatorDiameter + indicator_select_Diameter;
                } else {
                    params.width = indicatorDiameter + indicator_select_Diameter;
                    params.height = indicatorDiameter + indicator_select_Diameter;
                }
            } else {
                dotObject = page_indicatorId[0];
            }
            // Resource ids become the image and Drawables the background, matching the two entry
            // types of page_indicatorId.
            if (dotObject instanceof Integer) {
                imageView.setImageResource((Integer) dotObject);
            } else if (dotObject instanceof Drawable) {
                imageView.setBackgroundDrawable((Drawable) dotObject);
            }
            mPointViews.add(imageView);
            this.indicator_layout.addView(imageView, params);

        }
    }

    @Override
    public void changPinctureText() {
        super.changPinctureText();

        Util.setVisibility(indicator_layout, pageControl_hidden ? View.GONE : View.VISIBLE);

        // Real page index with the padding pages removed, used for the title list and the dots.
        int index = getRealPosition();
        String text = "";
        if (sliderDatas != null && sliderDatas.size() > 0 && showTitle) {
            if (titleView != null) {
                SliderDataBean bean = null;
                // Here the pager's raw current item is the index, not the real position; when it
                // is past the end of sliderDatas, bean stays null and the previous title stays
                // shown.
                if (sliderDatas != null && viewPager.getCurrentItem() < sliderDatas.size()) {
                    bean = sliderDatas.get(viewPager.getCurrentItem());
                }
                if (bean != null) {
                    text = bean.getTitle();
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    titleView.setText(text);
                }
            }

        } else {
            // 显示标题
            if (titles != null && titleView != null && showTitle) {
                List<String> data = new ArrayList<>();//如果实际图片数大于1张,必须去除第一个标题
                data.addAll(titles);
                // With more than one page the copy loses its first entry before index is applied,
                // e.g. titles [A, B, C, D] become [B, C, D], and index 1 shows C.
                if (mCount > 1) {
                    data.remove(0);
                }
                text = data.get(index);
                titleView.setText(text);
            }
        }
        // Each pass marks the dot at index as selected and gives every other dot the unselected
        // look; the selected dot's size is set in the else branch once i reaches index.
        for (int i = 0; i < mPointViews.size(); i++) {
            if (page_indicatorId[1] instanceof Integer) {
                mPointViews.get(index).setImageResource((Integer) page_indicatorId[1]);
            } else if (page_indicatorId[1] instanceof Drawable) {
                mPointViews.get(index).setBackgroundDrawable((Drawable) page_indicatorId[1]);
            }
            if (index != i) {
                // Only drawable indicators get their size reset to the square diameter;
                // resource-id dots keep their current layout size.
                if (page_indicatorId[0] instanceof Integer) {
                    mPointViews.get(i).setImageResource((Integer) page_indicatorId[0]);
                } else if (page_indicatorId[0] instanceof Drawable) {
                    mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
                    LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                    linear.width = indicatorDiameter;
                    linear.height = indicatorDiameter;
                    mPointViews.get(i).setLayoutParams(linear);
                }
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                if (indicatorStyle == 2) {
                    params.width = indicatorDiameter + indicator_select_Diameter;
                    params.height = indicatorDiameter;
                } else {
                    params.width = indicatorDiameter + indicator_select_Diameter;
                    params.height = indicatorDiameter + indicator_select_Diameter;
                }
                mPointViews.get(i).setLayoutParams(params);
            }
        }

    }

}
