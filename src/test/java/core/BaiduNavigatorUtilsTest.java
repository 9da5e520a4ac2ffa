/*
 * Checks two parts of BaiduNavigatorUtils: formatDuration turns seconds into an hours-and-minutes
 * string, and startNavi with an engine that is not initialised opens no screen for walking or for
 * car.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.zenbefen.android.library.baidunavigator.BaiduNavigatorUtils;
import com.zenbefen.android.library.baidunavigator.TTSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BaiduNavigatorUtilsTest {

    @Test
    public void durationsAreSpokenInHoursAndMinutes() {
        // 3900 s is 1 h plus 300 s, which is 5 minutes, written with two digits as 05.
        assertEquals("1小时05分钟", BaiduNavigatorUtils.formatDuration(3900));
        // Whole hours drop the minutes part entirely.
        assertEquals("2小时", BaiduNavigatorUtils.formatDuration(7200));
        // 59 s rounds down to zero minutes, not up.
        assertEquals("0分钟", BaiduNavigatorUtils.formatDuration(59));
    }

    @Test
    public void withoutTheNavigationEngineNoGuideScreenOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaiduNavigatorUtils.initNavi(activity, new TTSManager(activity));
        // initNavi leaves the manager uninitialised on this host, which is the case the startNavi
        // calls below rely on.
        assertFalse(BaiduNaviManagerFactory.getBaiduNaviManager().isInited());
        LatLng from = new LatLng(31.33, 118.37);
        LatLng to = new LatLng(31.35, 118.40);
        BaiduNavigatorUtils.startNavi(activity, BaiduNavigatorUtils.NAVI_TYPE_WALKING, from, to);
        BaiduNavigatorUtils.startNavi(activity, BaiduNavigatorUtils.NAVI_TYPE_CAR, from, to);
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
