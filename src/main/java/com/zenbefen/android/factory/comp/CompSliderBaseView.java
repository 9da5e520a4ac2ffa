/*
 * Runs a looping picture pager that turns by itself. init reads the module's CompSlider settings
 * into fields and wires a page listener into the style's pager. setSliderDatas or setImages builds
 * the page views, and show installs the adapter, opens on the first real page and starts a
 * main-thread handler that moves one page per interval. The page listener and getReadPosition map
 * the two copy pages back to real ones, and detaching from the window stops the handler.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.slider18.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The slider component every slider style builds on: a looping pager of pictures that turns by
 * itself, with titles and page indicators that the style draws.
 * <p>
 * With n pages (n greater than 1) the pager holds n + 2 views: the last page, the n pages, and the
 * first page again, so turning past either end lands on the copy and jumps without animation to the
 * real page. The page data (or titles) are kept in the same n + 2 order.
 * <p>
 * A caller sets the module data with {@link #init}, hands over the pages with
 * {@link #setSliderDatas} (or its own pictures with {@link #setImages} and {@link #setTitles}) and
 * then calls {@link #show}.
 */
public class CompSliderBaseView extends RelativeLayout {
    protected Context context;
    /**
     * The module's config: it is read with attrs/CompSlider keys and also handed to each page
     * item.
     */
    protected Map<String, String> module_data;
    protected View slideView;
    protected SlideViewPager viewPager;
    protected LinearLayout titlelayout;
    /**
     * Page views in looped order; the adapter that show installs serves them by position.
     */
    protected List<View> views;
    /**
     * Counts page views, not pages: 3 pages give 5 views, 1 page gives 1, and none gives 0.
     */
    protected int mCount;
    protected int width;
    protected int height;
    protected List<SliderDataBean> sliderDatas;
    protected List<String> titles;
    protected boolean showTitle;
    protected boolean isShowtitleBackground;
    protected String title_show_status;
    protected int title_textColor;
    protected int title_font_size;
    protected boolean isFontBold;
    protected int indicatorStyle;
    protected boolean userRoundedImageView;
    /**
     * Milliseconds between turns; the config gives seconds.
     */
    private int interval;
    /**
     * Each turn checks this and stops reposting itself once it is false.
     */
    private boolean playing;
    /**
     * Bound to the main looper, so every turn changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!playing || viewPager == null || mCount <= 1) return;
            // Moves one view forward; from the real last page this lands on the copy of the first
            // page, which the page listener then swaps for view 1.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(this, interval);
        }
    };

    public CompSliderBaseView(Context context) {
        super(context);
        this.context = context;
    }

    /** Sets the module's settings and the slider's size, and builds the style's views. */
    public void init(Map<String, String> moduleData, int width, int height) {
        this.module_data = moduleData;
        this.width = width;
        this.height = height;
        initModuleData();
        initBaseView();
    }

    public void initModuleData() {
        String ratio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/sliderImageAspectRatio", "");
        if (width <= 0) width = Variable.WIDTH;
        // Only sizes that were not passed in are filled: width 1080 with ratio 0.5625 gives height
        // 607, because the cast drops the fraction; with no ratio the height is half the width,
        // 540.
        if (height <= 0) height = TextUtils.isEmpty(ratio) ? width / 2 : (int) (width * ConvertUtils.toFloat(ratio));
        showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/showTitle", "1"));
        title_show_status = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_show_status", "1");
        isShowtitleBackground = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/isShowtitleBackground", "1"));
        title_textColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/title_textColor", "#ffffff");
        title_font_size = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/title_font_size", 16);
        isFontBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/isTitleBold", "0"));
        indicatorStyle = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorStyle", 0);
        userRoundedImageView = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/contentShowCircularBead", "0"));
        // The default 4 gives 4000 ms; a value of 0 makes setPageStart return without starting.
        interval = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/autoScrollInterval", 4) * 1000;
    }

    /** Finds the pager and the title strip in the style's layout, which the style inflates first. */
    public void initBaseView() {
        // Without the style's layout nothing is found, viewPager stays null, and show later
        // returns at once.
        if (slideView == null) return;
        viewPager = (SlideViewPager) slideView.findViewById(R.id.slider_view_pager);
        titlelayout = (LinearLayout) slideView.findViewById(R.id.slider_title_layout);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A copy page was reached: with 3 pages (5 views), view 0 jumps to view 3, the
                // real last page, and view 4 jumps to view 1. The jump selects the real page,
                // which runs this listener again.
                if (mCount > 1 && position == 0) {
                    viewPager.setCurrentItem(mCount - 2, false);
                    return;
                }
                if (mCount > 1 && position == mCount - 1) {
                    viewPager.setCurrentItem(1, false);
                    return;
                }
                // Only real pages reach this line, so titles and indicators never show a copy.
                changPinctureText();
            }
        });
    }

    /** The pages' data: their pictures load into the pages, a tap opens the page's content. */
    public void setSliderDatas(List<SliderDataBean> datas) {
        // Loops the data to match the views; the real size is passed on because setImages adds the
        // two copies itself.
        sliderDatas = loop(datas);
        final List<SliderDataBean> shown = sliderDatas;
        setImages(datas == null ? 0 : datas.size(), (position, view) -> {
            // position runs over the looped list, so view 0 shows the last page's picture and
            // opens that page's content.
            final SliderDataBean bean = shown.get(position);
            ImageLoaderUtil.loadingImg(getContext(), bean.getIndexpic(), view.getImageView());
            view.setOnClickListener(v -> Go2Util.goTo(getContext(), bean.getModule_id(), bean.getOutlink(), bean.getTitle(), null));
        });
    }

    public void setTitles(List<String> list) {
        titles = loop(list);
    }

    private static <T> List<T> loop(List<T> list) {
        // Null stays null, and a list of 0 or 1 items comes back as an unlooped copy.
        if (list == null) return null;
        List<T> looped = new ArrayList<>();
        // [A, B, C] becomes [C, A, B, C, A]: the last item comes first and the first item comes
        // last.
        if (list.size() > 1) looped.add(list.get(list.size() - 1));
        looped.addAll(list);
        if (list.size() > 1) looped.add(list.get(0));
        return looped;
    }

    public void setVideoList(List<String> list) {
    }

    /** Makes the n + 2 page views (one when there is a single page) and has the callback fill each. */
    public void setImages(int count, LoadImageCallback callback) {
        // count 3 gives 5 views; the callback fills each view for its looped position before the
        // view is added.
        mCount = count <= 1 ? count : (count + 2);
        views = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            SliderImageViewItem imageView = new SliderImageViewItem(getContext(), module_data, userRoundedImageView);
            callback.loadImage(i, imageView);
            views.add(imageView);
        }
    }

    /** Puts the pages in the pager on the first real page, with titles and indicators, and starts turning. */
    public void show(Context context) {
        // init must have run (for the pager), and setImages or setSliderDatas (for the views).
        if (viewPager == null || views == null) return;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = views.get(position);
                // A view cannot be added to a second parent, so a page still held by an earlier
                // container is taken out first.
                if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        initTitleLayout();
        initPageIndicator();
        // View 0 is the copy of the last page, so the first real page is view 1.
        if (mCount > 1) viewPager.setCurrentItem(1, false);
        changPinctureText();
        // Turning starts last, once the adapter and the first page are in place.
        setPageStart(context);
    }

    public void initTitleLayout() {
    }

    public void initPageIndicator() {
    }

    /** Shows the title and indicator of the page now in view. */
    public void changPinctureText() {
    }

    public void setPageStart(Context context) {
        if (mCount <= 1 || interval <= 0) return;
        // A queued turn is removed first, so repeated calls never run two turning loops at once.
        handler.removeCallbacks(turn);
        playing = true;
        handler.postDelayed(turn, interval);
    }

    public void setPageStop() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    /** The real page (0 to n - 1) now in view. */
    public int getRealPosition() {
        return viewPager == null ? 0 : getReadPosition(viewPager.getCurrentItem());
    }

    /** The real page (0 to n - 1) that pager position i shows. */
    public int getReadPosition(int i) {
        if (mCount <= 1) return 0;
        int count = mCount - 2;
        // With 5 views (3 pages), i 0 gives 2, i 1 gives 0 and i 4 gives 0; adding count before
        // the second modulo keeps -1 from giving a negative result.
        return ((i - 1) % count + count) % count;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler so it does not keep turning a pager that is off screen.
        setPageStop();
    }
}
