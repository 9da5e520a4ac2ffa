/*
 * Builds a slider whose pages are cards holding an image with a title line beneath, set in from
 * both edges and marked by bar-shaped page indicators. initModuleData reads sizes, colors and the
 * image aspect ratio, and initBaseView turns them into the card, image and pager sizes that
 * setImages and initPageIndicator reuse. setImages adds two padding pages beyond the real count,
 * and the indicator code maps back to real pages through getRealPosition. Before the base show
 * runs, show writes each card's title and, using the list stored by setVideoList, sets or hides
 * its video label.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.slider27.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderIndicatorDrawable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompSliderStyle27View extends CompSliderBaseView {
    private ViewGroup indicator_layout;
    private int indicatorSpace;
    private int indicatorHeight;
    private int indicatorWidthNor;
    private int indicatorWidthSelected;
    /**
     * Index 0 is the unselected bar and index 1 the selected bar, both Drawables.
     */
    private Object[] page_indicatorId;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private int pageMargin;
    private int sliderWidth;
    private int sliderHeight;
    private int imageHeight;
    private int imageWidth;
    private int sliderMargin;
    /**
     * Kept as a string so initBaseView can treat an empty value or "0" as no ratio.
     */
    private String ratio;

    /**
     * Stored by setVideoList; when null or empty, showTitle leaves the video labels of pages with
     * slider data untouched.
     */
    private List<String> videoList;

    public CompSliderStyle27View(Context context) {
        super(context);
    }

    public static CompSliderStyle27View getInstance(Context context) {
        return new CompSliderStyle27View(context);
    }

    @Override
    public void initModuleData() {
        super.initModuleData();
        pageMargin = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/imageSpacing", 10));
        // Halved because each bar uses it as both its left and right margin.
        indicatorSpace = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorSpace", 10)) / 2;
        indicatorHeight = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorHeight", 3));
        indicatorWidthNor = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorNorWidth", 20));
        indicatorWidthSelected = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorSelectedWidth", 30));
        String offColorStr = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/offColor", "#7F7F7F");
        String onColorStr = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/onColor", "#00B7EE");
        // Color.parseColor throws IllegalArgumentException on a malformed string, so a bad
        // configured color fails here.
        int offColor = Color.parseColor(offColorStr);
        int onColor = Color.parseColor(onColorStr);
        page_indicatorId = new Object[]{SliderIndicatorDrawable.getLineDrawable(offColor), SliderIndicatorDrawable.getLineDrawable(onColor)};
        sliderMargin = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/picture_horizontal_margin", 15));
        ratio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.685");
    }

    @Override
    public void initBaseView() {
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view_27, null);
        super.initBaseView();
        indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);
        // Font size comes straight from the config (default 18) and feeds the title height used in
        // the card height below.
        int titleSize = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/title_font_size", 18);
        //根据字体size计算title高度
        float textHeight = SliderImageViewItem27.getTextHeight(context, titleSize);
        //计算整个view大小
        sliderWidth = width - (sliderMargin * 2);
        imageWidth = sliderWidth;
        // Only an empty ratio or the exact string "0" falls back to the full slider height.
        // Otherwise height follows width: with a 15dp margin at density 3 (45px), a 1080px slider
        // gives a 990px card, and 0.685 makes the image 678px high. Float.parseFloat throws
        // NumberFormatException on non-numeric text.
        if (TextUtils.isEmpty(ratio) || "0".equals(ratio)) {
            imageHeight = height;
        } else {
            float rat = Float.parseFloat(ratio);
            imageHeight = (int) (imageWidth * rat);
        }
        // Card height is the image plus the title text height plus 15dp; initPageIndicator relies
        // on sliderHeight - imageHeight being exactly that extra part.
        sliderHeight = (int) (imageHeight + textHeight + SizeUtils.dp2px(15));

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
        imageParams.setMargins(sliderMargin, 0, sliderMargin, 0);
        viewPager.setLayoutParams(imageParams);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(pageMargin);
        // Slide27ZoomOutPageTransformer sets the scale back to 1 for pages more than one page away
        // and leaves the visible ones alone.
        viewPager.setPageTransformer(true, new Slide27ZoomOutPageTransformer());
        addView(slideView);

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
    }

    @Override
    public void initPageIndicator() {
        if (indicator_layout == null) {
            return;
        }
        indicator_layout.removeAllViews();
        this.mPointViews.clear();
        if (views == null) {
            return;
        }
        ImageView imageView;
        LinearLayout.LayoutParams params;
        // The indicator row moves in from the right by the card margin plus 15dp and up by the
        // title area height (sliderHeight - imageHeight), so it sits at the bottom of the image
        // instead of below the title.
        RelativeLayout.LayoutParams parent = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
        if (parent != null) {
            parent.rightMargin = sliderMargin + SizeUtils.dp2px(15);
            parent.bottomMargin = sliderHeight - imageHeight;
        }
        // One bar per real page; the two padding pages get none, so one image gives no bars.
        for (int i = 0; i < views.size() - 2; i++) {
            imageView = new ImageView(getContext());
            params = new LinearLayout.LayoutParams(indicatorWidthNor, indicatorHeight);
            params.leftMargin = indicatorSpace;
            params.rightMargin = indicatorSpace;
            // The first bar added starts out selected and uses the wider selected width.
            Object dotObject = mPointViews.isEmpty() ? page_indicatorId[1] : page_indicatorId[0];
            if (!mPointViews.isEmpty()) {
                params.width = indicatorWidthNor;
            } else {
                params.width = indicatorWidthSelected;
            }
            params.height = indicatorHeight;
            if (dotObject instanceof Drawable) {
                imageView.setBackground((Drawable) dotObject);
            }
            mPointViews.add(imageView);
            this.indicator_layout.addView(imageView, params);
        }
    }

    @Override
    public void show(Context context) {
        // Titles and video labels are written into every page before the base show runs.
        showTitle();
        super.show(context);
    }

    @Override
    public void setVideoList(List<String> list) {
        videoList = list;
    }

    @Override
    public void setImages(int count, LoadImageCallback callback) {
        // Same padding rule as the base slider, e.g. 4 images give 6 pages.
        mCount = count == 1 ? count : (count + 2);
        views = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            SliderImageViewItem27 imageView = new SliderImageViewItem27(getContext(), module_data);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            imageView.setLayoutParams(params);
            // The inner image gets imageWidth by imageHeight, which leaves the rest of the card
            // height for the title; without layout params the image keeps its size.
            RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) imageView.getImageView().getLayoutParams();
            if (ivParams != null) {
                ivParams.width = imageWidth;
                ivParams.height = imageHeight;
            }
            // The callback receives the padded index i, not the real image index.
            callback.loadImage(i, imageView);
            views.add(imageView);
        }
    }

    @Override
    public void changPinctureText() {
        super.changPinctureText();
        int index = getRealPosition();
        // Each pass widens the bar at index and gives it the selected drawable, then resets every
        // other bar to the normal width and unselected drawable.
        for (int i = 0; i < mPointViews.size(); i++) {
            if (page_indicatorId[1] instanceof Drawable) {
                LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) mPointViews.get(index).getLayoutParams();
                linear.width = indicatorWidthSelected;
                linear.height = indicatorHeight;
                mPointViews.get(index).setBackground((Drawable) page_indicatorId[1]);
                mPointViews.get(index).setLayoutParams(linear);
            }
            if (index != i) {
                if (page_indicatorId[0] instanceof Drawable) {
                    mPointViews.get(i).setBackground((Drawable) page_indicatorId[0]);
                    LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                    linear.width = indicatorWidthNor;
                    linear.height = indicatorHeight;
                    mPointViews.get(i).setLayoutParams(linear);
                }
            }
        }
    }

    /**
     * Walks every page, padding pages included, using i directly for both sliderDatas and titles;
     * the cast holds because setImages fills views only with SliderImageViewItem27.
     */
    private void showTitle() {
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                SliderImageViewItem27 imageView = (SliderImageViewItem27) views.get(i);
                TextView textView = imageView.getTitleView();

                if (sliderDatas != null && sliderDatas.size() > 0) {
                    SliderDataBean bean = sliderDatas.get(i);
                    if (bean != null) {
                        // 设置title
                        if (textView != null) {
                            String title = bean.getTitle();
                            if (TextUtils.isEmpty(title)) {
                                title = "";
                            }
                            textView.setText(title);
                        }

                        //设置视频标签
                        if (videoList != null && videoList.size() > 0) {
                            // getReadPosition maps page index i onto the video list; a non-empty
                            // entry shows the bean's video status and click count, an empty one
                            // hides both.
                            int index = getReadPosition(i);
                            if (!TextUtils.isEmpty(videoList.get(index))) {
                                imageView.setVideoStatus(bean.getVideo_status(), bean.getClickNum());
                            } else {
                                imageView.hideVideoStatus();
                                imageView.hideClickNum();
                            }
                        }
                    }

                } else {
                    // 显示标题
                    if (textView != null && titles != null && titles.size() > 0) {
                        textView.setText(titles.get(i));
                    }
                    // Without slider data there is no video information, so both labels are
                    // hidden.
                    imageView.hideVideoStatus();
                    imageView.hideClickNum();
                }
            }
        }
    }
}
