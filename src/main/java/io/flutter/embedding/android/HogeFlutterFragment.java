/*
 * Hosts a Flutter screen inside a native module, wiring Flutter channels, EventBus lifecycle
 * notifications and page statistics. When the engine is configured, the method channel plugin
 * receives the ViewPager and scroll listener, and the event channel plugin is registered. onCreate
 * registers for EventBus events and reads route query parameters into PageReportManager. setSign
 * loads module configuration that decides the status bar style and native_uniqueid. onViewCreated
 * and onConfigurationChanged use menuHeight to set bottom padding. Lifecycle and visibility
 * callbacks post actions tagged with sign and router, and EventBus events arriving on the main
 * thread are forwarded to Flutter.
 */
package io.flutter.embedding.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.flutter.channel.EventChanneIPlugin;
import com.zenbefen.android.factory.flutter.channel.MethodChannelPlugin;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.flutter.HogeFlutterBaseFragment;
import com.zenbefen.android.factory.util.statistics.PageReportManager;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HogeFlutterFragment extends HogeFlutterBaseFragment {

    /**
     * Root view kept from onViewCreated so onConfigurationChanged can change its padding.
     */
    protected View view;
    protected Map<String, String> module_data;
    /**
     * True selects the dark status bar style in setStatusBar; set by setSign.
     */
    protected boolean moduleBatteryBar;
    /**
     * Read from module data in setSign; "ModListContainer" enables padding changes on rotation.
     */
    protected String native_uniqueid;
    protected FlutterEngine flutterEngine;
    private String sign;
    private EventChanneIPlugin eventChanneIPlugin;
    private MethodChannelPlugin methodChannelPlugin;
    private PageReportManager pageReportManager;
    private String router;

    /**
     * Builder for a fragment of this class that starts its own FlutterEngine.
     */
    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder(HogeFlutterFragment.class);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        this.flutterEngine = flutterEngine;
        methodChannelPlugin = MethodChannelPlugin.register(getActivity(), flutterEngine);
        if (viewPager != null) {
            methodChannelPlugin.setViewPager(viewPager);
        }
        if (columnScrollChangedListener != null) {
            methodChannelPlugin.setColumnScrollChangedListener(columnScrollChangedListener);
        }
        eventChanneIPlugin = EventChanneIPlugin.registerWith(getContext(), flutterEngine);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The EventBus registration is undone in onDestroy, and pageReportManager must exist
        // before getParams calls setData on it.
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
        pageReportManager = new PageReportManager(this);
        getParams();
    }

    /**
     * Turns the query part of the initial_route argument into a Bundle for PageReportManager,
     * together with isFromListContainer and the current sign.
     */
    protected void getParams() {
        Bundle bundle = getArguments();
        Bundle params = new Bundle();
        if (bundle != null) {
            menuHeight = bundle.getInt(Constants.MENU_HEIGHT);
            String url = bundle.getString("initial_route");
            Map<String, String> map = new HashMap<>();
            if(url.contains("?")){// split off the query part after the first '?'
                // Only the first '?' is marked, so a later '?' stays inside the query. For
                // example, "page?column_id=5&x=a?b" splits into "page" and "column_id=5&x=a?b".
                url = url.replaceFirst("\\?","????");
                String[] lits = url.split("\\?\\?\\?\\?");
                if(lits.length > 1){
                    if(!TextUtils.isEmpty(lits[1])){
                        map = ConfigureUtils.toMap(lits[1]);
                    }
                }
            }
            if (map != null) {
                params.putString("column_name", map.get("column_name"));
                params.putString("column_id", map.get("column_id"));
                params.putString("mxu_params", map.get("mxu_params"));
                params.putString("sign_of_listcontainer", map.get("sign_of_listcontainer"));
                int isFromListContainer = bundle.getInt("isFromListContainer");
                // A nonzero argument value wins; otherwise the query value is used, parsed as an
                // int with 0 as default.
                params.putInt("isFromListContainer", isFromListContainer == 0 ? ConvertUtils.toInt(map.get("isFromListContainer"), 0) : isFromListContainer);
                params.putString("statistics_tag_id", map.get("statistics_tag_id"));
                params.putString("Statistics_Column_Name", map.get("Statistics_Column_Name"));
                String statistics_Page_Name = map.get("Statistics_Page_Name");
                params.putString("Statistics_Page_Name", statistics_Page_Name);
                // Whatever sign holds at this point is passed on; it is set only by setSign.
                params.putString("sign", sign);
                // An empty or missing Statistics_Page_Name falls back to a fixed default page
                // name.
                pageReportManager.setData(TextUtils.isEmpty(statistics_Page_Name) ? "新闻列表页" : statistics_Page_Name, params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        view.requestApplyInsets();
        // The value worked out here is stored in the menuHeight field, which
        // onConfigurationChanged uses.
        menuHeight = 0;
        if (getArguments() != null) {
            menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        }
        // When menuHeight is still 0 and isMoreModule accepts the sign, it stays 0; otherwise the
        // menu height from the global config is used, with 0 as default.
        if (menuHeight == 0) {
            if (ConfigureUtils.isMoreModule(sign)) {
            } else {
                menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", 0));
            }
        }
        // Padding is applied only under FrameLayout params; the same dp value is reused on a
        // return to portrait.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            view.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only list containers react: landscape removes the bottom padding, and portrait restores
        // it from menuHeight.
        if (TextUtils.equals(native_uniqueid, "ModListContainer")) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.setPadding(0, 0, 0, 0);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
            }
        }
    }

    /**
     * An empty sign only clears the field and returns early, leaving module_data, moduleBatteryBar
     * and native_uniqueid unchanged.
     */
    public void setSign(String sign) {
        this.sign = sign;
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        module_data = ConfigureUtils.getModuleData(sign);
        // The module's own moduleBatteryBar wins, then the global config value, then "1", and
        // ConvertUtils.toBoolean decides the flag from that string.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/moduleBatteryBar", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/moduleBatteryBar", "1")))) {
            moduleBatteryBar = true;
        } else {
            moduleBatteryBar = false;
        }
        native_uniqueid = ConfigureUtils.getMultiValue(module_data, "native_uniqueid", "");
        // Delayed, because setSign can run before the fragment has an activity.
        initStatusBar(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle post carries sign and router so listeners can tell which page it came
        // from.
        EventUtil.getInstance().post(sign, Constants.ACTION_ON_RESUME, router);
        initStatusBar(false);
        if (pageReportManager != null) {
            pageReportManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtil.getInstance().post(sign, Constants.ACTION_ON_PAUSE, router);
        if (pageReportManager != null) {
            pageReportManager.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventUtil.getInstance().post(sign, Constants.ACTION_ON_STOP, router);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visible only if the user-visible hint is set and the fragment is not hidden.
        boolean isVisibleToUser = getUserVisibleHint() ? !hidden : false;
        EventUtil.getInstance().post(sign, isVisibleToUser ? Constants.ACTION_USER_VISIBLE_HINT_TRUE : Constants.ACTION_USER_VISIBLE_HINT_FALSE, router);
        if (pageReportManager != null) {
            pageReportManager.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        EventUtil.getInstance().post(sign, isVisibleToUser ? Constants.ACTION_USER_VISIBLE_HINT_TRUE : Constants.ACTION_USER_VISIBLE_HINT_FALSE, router);
        if (pageReportManager != null) {
            pageReportManager.setUserVisibleHint(isVisibleToUser);
        }
    }

    public void setRouter(String router) {
        this.router = router;
    }

    /**
     * Also passes the ViewPager to the method channel plugin when the engine is already
     * configured.
     */
    @Override
    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
        if(methodChannelPlugin != null){
            methodChannelPlugin.setViewPager(viewPager);
        }
    }

    /**
     * With delay and a context, the style is applied after 500 ms; without a context it runs at
     * once, and setStatusBar does nothing if there is no activity.
     */
    private void initStatusBar(boolean delay) {
        if (getContext() != null && delay) {
            Util.getHandler(getContext()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStatusBar();
                }
            }, 500);

        } else {
            setStatusBar();
        }
    }

    private void setStatusBar() {
        if (getActivity() != null) {
            if (moduleBatteryBar) {
                SystemBarTintUtil.StatusBarDarkMode(getActivity());
            } else {
                SystemBarTintUtil.StatusBarLightMode(getActivity());
            }
        }
    }

    /**
     * Delivered on the main thread while registered, from onCreate to onDestroy; it relies on
     * configureFlutterEngine having created eventChanneIPlugin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean result) {
        eventChanneIPlugin.handleMessage(result);
    }
}
