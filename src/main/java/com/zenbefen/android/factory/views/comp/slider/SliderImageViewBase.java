/*
 * Builds the slider from the plain layout in initBaseView, then keeps the title line under the
 * pager in step with the page on screen through changPinctureText, an override of the base
 * component's hook. setAttr passes the module settings and size straight to the base init.
 * headItems is only stored and returned here.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenbefen.android.factory.comp.CompSliderBaseView;
import com.zenbefen.android.factory.modharveststyle9.R;

import java.util.List;
import java.util.Map;

/**
 * The slider at the head of a list: the slider component (pages, loop, auto turn) in the plain
 * layout, the title of the page in view below it, and the page number when the indicator asks for
 * numbers.
 */
public class SliderImageViewBase extends CompSliderBaseView {
    /** Dots (0) or the page number "n/m" (1). */
    private int pageIndicator;
    private List headItems;
    private TextView titleView;

    public SliderImageViewBase(Context context) {
        super(context);
    }

    /** The module's settings and the slider's size. */
    public void setAttr(Context context, Map<String, String> module_data, int width, int height) {
        init(module_data, width, height);
    }

    public void setPageIndicator(int pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    /** The items the pages show (the list's head items). */
    public void setHeadItems(List headItems) {
        this.headItems = headItems;
    }

    public List getHeadItems() {
        return headItems;
    }

    @Override
    public void initBaseView() {
        // The layout is inflated before super.initBaseView runs, and viewPager is touched only
        // after that call; keep this order when changing the set-up.
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view_base, null);
        super.initBaseView();
        titleView = (TextView) slideView.findViewById(R.id.slider_title);
        // Only the pager's height comes from the slider's size; its width keeps what the layout
        // gives it.
        viewPager.getLayoutParams().height = height;
        addView(slideView);
    }

    @Override
    public void changPinctureText() {
        if (titleView == null || viewPager == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // A missing title list, or a position past its end, gives an empty title rather than an
        // exception.
        String title = titles != null && position < titles.size() ? titles.get(position) : "";
        // When mCount is above 1 it is taken to hold two pages beyond the real ones, so mCount 7
        // gives real 5. An mCount of 1 or 0 is used as it is.
        int real = mCount > 1 ? mCount - 2 : mCount;
        // Example with pageIndicator 1, real 5 and getRealPosition 2: the text becomes the page's
        // title, two spaces, then 3/5. Any other indicator value shows the title alone.
        if (pageIndicator == 1 && real > 0) {
            title = title + "  " + (getRealPosition() + 1) + "/" + real;
        }
        titleView.setText(title);
    }
}
