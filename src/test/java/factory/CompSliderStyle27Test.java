/*
 * Builds the style 27 slider with three titled pages and checks its looping pager. The adapter
 * wraps the pages with a copy of each end, auto-advance moves one page at a time, and landing on
 * the trailing copy jumps back to the first real page. For pager items 1 to 3, the real position
 * is the pager position minus one.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.comp.CompSliderStyle27View;
import com.zenbefen.android.factory.comp.SliderImageViewItem27;
import com.zenbefen.android.factory.slider27.R;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompSliderStyle27Test {

    @Test
    public void sliderLoopsPastTheEndsAndTurnsByItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompSliderStyle27View slider = CompSliderStyle27View.getInstance(activity);
        // Initialises with an empty settings map and a 1080 by 600 size before the data is set and
        // the view is shown.
        slider.init(new HashMap<>(), 1080, 600);
        List<SliderDataBean> pages = new ArrayList<>();
        for (String title : new String[]{"春", "夏", "秋"}) {
            SliderDataBean bean = new SliderDataBean();
            bean.setTitle(title);
            pages.add(bean);
        }
        slider.setSliderDatas(pages);
        activity.setContentView(slider);
        slider.show(activity);
        ViewPager pager = slider.findViewById(R.id.slider_view_pager);

        // five views: the last page, the three pages, the first page; the first real page shows
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("春", titleOfPage(pager, 1));

        // it turns by itself after the interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time turn exactly one page: pager item 1 becomes 2, and the real
        // position goes from 0 to 1.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, slider.getRealPosition());

        // turning past the last page lands on the first real page
        pager.setCurrentItem(4);
        // Item 4 is the copy of the first page, so the pager is moved to item 1, which is real
        // position 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, slider.getRealPosition());
    }

    /**
     * Asks the adapter to build the page view for a position instead of searching the pager's
     * children. It casts the result to SliderImageViewItem27 to read its title.
     */
    private static String titleOfPage(ViewPager pager, int position) {
        Object page = ((androidx.viewpager.widget.PagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return ((SliderImageViewItem27) page).getTitleView().getText().toString();
    }
}
