/*
 * Shows a list of posts below a header made of an image slider, a row of up to five shortcut tiles
 * and a bar of column titles. getContentView builds everything once, in order: config values, then
 * the list, then the header, then the tile click handlers. Building the header creates the title
 * bar, and selecting its first title starts the first refresh through onLoadMore. Each refresh
 * fetches the slider (cache first, then network), the tiles and one page of list items for the
 * selected title, and shows a cached page before the network answers. The fields header_items,
 * module_items and spotListIndex carry state between network callbacks, click handlers and later
 * refreshes.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HotLineListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ActionbarSearchLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list layout calls onLoadMore through the DataLoadListener interface, both for
 * pull-to-refresh and for loading the next page.
 */
public class ModHotLineStyle1SpotFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Inflated in initHeader from one of two layouts chosen by spotLayoutStyle, then attached
     * above the list rows; both layouts must contain every id looked up there.
     */
    private View headerView;
    /**
     * Holds the slider; hidden when there is no slide data to show.
     */
    private LinearLayout title_spot_slide_ll;
    /**
     * Holds the five tiles; shown only when module_items has at least one entry.
     */
    private LinearLayout title_spot_grid_ll;
    /**
     * Tile n opens module_items entry n-1 when tapped, and setModules2View hides it when the list
     * has fewer than n entries.
     */
    private LinearLayout title_spot_grid_ll_1;
    private LinearLayout title_spot_grid_ll_2;
    private LinearLayout title_spot_grid_ll_3;
    private LinearLayout title_spot_grid_ll_4;
    private LinearLayout title_spot_grid_ll_5;
    /**
     * Region holding the column title bar; made visible whenever list rows arrive, and hidden when
     * empty only in layout style 0.
     */
    private LinearLayout title_spot_list_ll;
    /**
     * Receives one TextView per configured column title, in titleList order.
     */
    private LinearLayout title_content_layout;

    /**
     * Icon and label pairs filled by setModules2View; pair n shows module_items entry n-1.
     */
    private CircleImageView grid_1_iv;
    private TextView grid_1_tv;
    private CircleImageView grid_2_iv;
    private TextView grid_2_tv;
    private CircleImageView grid_3_iv;
    private TextView grid_3_tv;
    private CircleImageView grid_4_iv;
    private TextView grid_4_tv;
    private CircleImageView grid_5_iv;
    private TextView grid_5_tv;

    /**
     * Set to true once the first list response has been handled; until then each onStart schedules
     * another refresh. The error path never sets it, so a failed load is retried on the next
     * start.
     */
    private boolean dataIsInView = false;
    private ListViewLayout listViewLayout;
    private DataListAdapter dataListAdapter;

    /**
     * Slider height as a fraction of its width; for example, 1080 px of width gives (int)(1080 *
     * 0.563) = 608 px of height.
     */
    private float cardScale = 0.563f;

    /**
     * Slider entries parsed from the cached or the network response; kept after a failed request
     * so the slider can be rebuilt from the last good data.
     */
    private List<HotLineDepartmentBean> header_items = null;
    /**
     * Tile entries; the click handlers read this field when tapped, so they always follow the
     * latest response.
     */
    private List<HotLineDepartmentBean> module_items = null;
    /**
     * Last page parsed in onLoadMore, from either the cache or the network.
     */
    private ArrayList<HotLineDataBean> list = new ArrayList<>();

    /**
     * Shown as the action bar title unless spotLayoutStyle is 1.
     */
    private String lifeModuleTitle;

    /**
     * titleList and titleParams are parallel: index i of each describes the same column, and
     * initTitleConfig adds to both together.
     */
    private ArrayList<String> titleList;
    private ArrayList<String> titleParams;
    /**
     * Same order as titleList, so selectTitle can colour them by index.
     */
    private ArrayList<TextView> titleViews;
    /**
     * Index of the selected column; getListParams uses it for every page request, so paging
     * continues within the selected column.
     */
    private int spotListIndex = 0;
    private int titleNormalColor;
    private int titleSelectColor;
    /**
     * Value 1 selects the alternative header layout and the logo and search action bar. Any other
     * value uses the default layout. Hiding the title bar on an empty list applies only to 0.
     */
    private int spotLayoutStyle = 0;
    /**
     * When true, each column title gets layout weight 1, so the titles share the bar width
     * equally.
     */
    private boolean spotColumnBarAverage;
    private int categoryMenuTextColor;

    /**
     * Only its emptiness is checked here: a non-empty value adds the search box in layout style 1.
     */
    private String navigationSearchLink;

    private String homePageLogo;//首页logo

    /**
     * Leaves lifeModuleTitle null, so style 0 shows an empty action bar title.
     */
    public ModHotLineStyle1SpotFragment() {
    }

    /**
     * The bundle must be non-null; only its "moduleTitle" entry is read.
     */
    public ModHotLineStyle1SpotFragment(Bundle bundle) {
        super();
        lifeModuleTitle = bundle.getString("moduleTitle");
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built once and reused on later calls. The order matters: getMultiValue sets
        // spotLayoutStyle and the colours that initHeader needs, and initListView creates
        // listViewLayout before initHeader attaches the header and starts the first load.
        // setListener runs last because the tile views are found in initHeader.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.hotline_main_layout, null);
            getMultiValue();
            initBaseViews(mContentView);
            initListView();
            initHeader();
            setListener();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for re-adding.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // Registration happens on every call to this method, while onDestroy unregisters once.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Style 1 puts a logo on the left and an optional search box in the title area; every
        // other style shows the plain module title.
        if (spotLayoutStyle == 1) {
            if (!TextUtils.isEmpty(homePageLogo)) {
                // Gives the logo a 32 dp square with a 5 dp left margin.
                RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(SizeUtils.dp2px(32), SizeUtils.dp2px(32));
                tv_params.leftMargin = Util.dip2px(5);
                ImageView ivHomePageLogo = new ImageView(mContext);
                // Looks up the theme drawable named by homePageLogo, and falls back to the app
                // logo when none is found.
                Drawable logo = ThemeUtil.getDrawable(homePageLogo);
                if (logo != null) {
                    ivHomePageLogo.setImageDrawable(logo);
                } else {
                    ThemeUtil.setImageResource(ivHomePageLogo, getAppLogoId());
                }

                ivHomePageLogo.setLayoutParams(tv_params);
                actionBar.addLeftView(10001, ivHomePageLogo, true);
            }

            if (!TextUtils.isEmpty(navigationSearchLink)) {
                ActionbarSearchLayout searchLayout = new ActionbarSearchLayout(mContext);
                searchLayout.setModuleData(module_data);
                // Relies on ActionbarSearchLayout already holding RelativeLayout params; they are
                // aligned to the parent end with a 5 dp right margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.rightMargin = Util.dip2px(5);
                searchLayout.setLayoutParams(layoutParams);
                actionBar.setTitleView(searchLayout);
                searchLayout.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Navigates with the link and bundle the search layout holds at click
                        // time.
                        Go2Util.goTo(mContext, "", searchLayout.getLink(), "", searchLayout.getParamBundle());

                    }
                });
            }
        } else {
            actionBar.setTitle(lifeModuleTitle);
        }
    }


    /**
     * Each tile opens the entry at its fixed index. The size check makes a tap do nothing while
     * the tiles have not loaded or the list has fewer entries; the module id is joined with no
     * parameters and the entry's out link is passed along.
     */
    private void setListener() {
        title_spot_grid_ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (module_items != null && module_items.size() > 0) {
                    Go2Util.goTo(mContext, Go2Util.join(module_items.get(0).getModuleId(), "", null), module_items.get(0).getOutLink(), "", null);
                }
            }
        });
        title_spot_grid_ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (module_items != null && module_items.size() > 1) {
                    Go2Util.goTo(mContext, Go2Util.join(module_items.get(1).getModuleId(), "", null), module_items.get(1).getOutLink(), "", null);
                }
            }
        });
        title_spot_grid_ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (module_items != null && module_items.size() > 2) {
                    Go2Util.goTo(mContext, Go2Util.join(module_items.get(2).getModuleId(), "", null), module_items.get(2).getOutLink(), "", null);
                }
            }
        });
        title_spot_grid_ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (module_items != null && module_items.size() > 3) {
                    Go2Util.goTo(mContext, Go2Util.join(module_items.get(3).getModuleId(), "", null), module_items.get(3).getOutLink(), "", null);
                }
            }
        });
        title_spot_grid_ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (module_items != null && module_items.size() > 4) {
                    Go2Util.goTo(mContext, Go2Util.join(module_items.get(4).getModuleId(), "", null), module_items.get(4).getOutLink(), "", null);
                }
            }
        });
    }

    /**
     * Reads the layout options from module_data, each with a default for missing values; it must
     * run before initHeader and before the action bar is built, since both read these fields.
     */
    private void getMultiValue() {

        mContentView.setBackgroundColor(ModuleData.getListBgColor(module_data, "#FFFFFF"));

        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);

        // Parsed from text, so a configured "0.75" gives a slider three quarters as tall as it is
        // wide.
        cardScale = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563"));

        categoryMenuTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/categoryMenuTextColor", "#222222");

        spotLayoutStyle = ConfigureUtils.getMultiNum(module_data, "attrs/spotLayoutStyle", 0);

        // The default "0" gives false, and false is also the fallback when the value cannot be
        // converted.
        spotColumnBarAverage = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/spotColumnBarAverage", "0"), false);

        navigationSearchLink = ConfigureUtils.getMultiValue(module_data, "attrs/navigationSearchLink", "");

        homePageLogo = ConfigureUtils.getMultiValue(module_data, "attrs/homePageLogo", "");
    }

    /**
     * Hides the base fragment's request and failure layouts so that only the list layout's own
     * states show. Pull-up loading starts disabled and is enabled later only after a page with
     * more than five items. The list is inserted at child index 0 of the content view.
     */
    private void initListView() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, SizeUtils.dp2px(0), SizeUtils.dp2px(0), true, module_data);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        dataListAdapter = new HotLineListAdapter(mContext, sign);
        listViewLayout.setAdapter(dataListAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView((View) listViewLayout, 0);
    }

    /**
     * Expects column_attribute to be a JSON array of objects with "name" and "params". Entries
     * with an empty name are skipped for both lists, which keeps them aligned:
     * [{"name":"A","params":"type=1"},{"name":""}] gives titleList [A] and titleParams ["type=1"].
     * On a parse error, only the entries read before the error remain.
     */
    private void initTitleConfig() {
        String column_attribute = ConfigureUtils.getMultiValue(module_data, "attrs/column_attribute", "");
        titleList = new ArrayList<>();
        titleParams = new ArrayList<>();
        if (!TextUtils.isEmpty(column_attribute)) {
            try {
                JSONArray jsonArray = new JSONArray(column_attribute);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String name = JsonUtil.parseJsonBykey(object, "name");
                    if (!TextUtils.isEmpty(name)) {
                        titleList.add(name);
                        titleParams.add(JsonUtil.parseJsonBykey(object, "params"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no configuration, a single built-in title is used with empty params, so list
            // requests carry no extra filter.
            titleList.add("热点");
            titleParams.add("");
        }

    }

    /**
     * Creates one TextView per title, with a 10 dp gap before every title after the first, then
     * selects title 0, which starts the first full refresh.
     */
    private void initListTitle() {
        titleNormalColor = Color.parseColor("#333333");
        titleSelectColor = ModuleData.getButtonBgColor(module_data);
        initTitleConfig();
        if (titleList != null && titleList.size() > 0) {
            titleViews = new ArrayList<>();
            for (int i = 0; i < titleList.size(); i++) {
                TextView textView = Util.getNewTextView(mContext);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(16);
                textView.setText(titleList.get(i));
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    params.leftMargin = SizeUtils.dp2px(10);
                }
                if (spotColumnBarAverage) {
                    params.weight = 1;
                }
                title_content_layout.addView(textView, params);
                titleViews.add(textView);

                // Each listener captures its own copy of the loop index.
                final int index = i;
                textView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        selectTitle(index);
                    }
                });
            }
        }
        // Runs even when titleList is empty: selectTitle then skips colouring, and
        // getListParams(0) returns "" because 0 is outside the empty params list.
        selectTitle(0);
    }

    /**
     * Negative indexes are ignored. Colours change only when there is more than one title, so a
     * single title keeps the normal colour it was created with. Every selection triggers a full
     * refresh, including the slider and the tiles.
     */
    private void selectTitle(int index) {
        if (index < 0) {
            return;
        }
        spotListIndex = index;
        if (titleList.size() > 1) {
            for (int i = 0; i < titleViews.size(); i++) {
                if (spotListIndex == i) {
                    titleViews.get(i).setTextColor(titleSelectColor);
                } else {
                    titleViews.get(i).setTextColor(titleNormalColor);
                }
            }
        }
        onLoadMore(listViewLayout, true);
    }

    /**
     * Returns the params string for the index, or "" when the index is -1, out of range or the
     * lists are missing.
     */
    private String getListParams(int index) {
        String result = "";
        if (index != -1 && titleList != null && titleParams != null && index < titleParams.size()) {
            result = titleParams.get(index);
        }
        return result;
    }


    /**
     * Until a list response has been handled, each start schedules a refresh 100 ms later through
     * the Util handler.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);

        }
    }

    /**
     * Default layout for style 0 and for any value other than 1. This method must run after
     * initListView, since it attaches the header to listViewLayout and initListTitle loads data
     * through it.
     */
    private void initHeader() {
        if (spotLayoutStyle == 0) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.hotline_list_title_spot, null);
        } else if (spotLayoutStyle == 1) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.hotline_list_title_spot_1, null);
        } else {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.hotline_list_title_spot, null);
        }

        title_spot_slide_ll = headerView.findViewById(R.id.title_spot_slide_ll);

        title_spot_grid_ll = headerView.findViewById(R.id.title_spot_grid_ll);
        title_spot_grid_ll_1 = headerView.findViewById(R.id.title_spot_grid_ll_1);
        title_spot_grid_ll_2 = headerView.findViewById(R.id.title_spot_grid_ll_2);
        title_spot_grid_ll_3 = headerView.findViewById(R.id.title_spot_grid_ll_3);
        title_spot_grid_ll_4 = headerView.findViewById(R.id.title_spot_grid_ll_4);
        title_spot_grid_ll_5 = headerView.findViewById(R.id.title_spot_grid_ll_5);

        title_spot_list_ll = headerView.findViewById(R.id.title_spot_list_ll);
        title_content_layout = headerView.findViewById(R.id.title_spot_content_layout);

        grid_1_iv = headerView.findViewById(R.id.grid_1_iv);
        grid_1_tv = headerView.findViewById(R.id.grid_1_tv);
        // Each tile label takes the configured categoryMenuTextColor, whose default is #222222.
        grid_1_tv.setTextColor(categoryMenuTextColor);

        grid_2_iv = headerView.findViewById(R.id.grid_2_iv);
        grid_2_tv = headerView.findViewById(R.id.grid_2_tv);
        grid_2_tv.setTextColor(categoryMenuTextColor);


        grid_3_iv = headerView.findViewById(R.id.grid_3_iv);
        grid_3_tv = headerView.findViewById(R.id.grid_3_tv);
        grid_3_tv.setTextColor(categoryMenuTextColor);


        grid_4_iv = headerView.findViewById(R.id.grid_4_iv);
        grid_4_tv = headerView.findViewById(R.id.grid_4_tv);
        grid_4_tv.setTextColor(categoryMenuTextColor);


        grid_5_iv = headerView.findViewById(R.id.grid_5_iv);
        grid_5_tv = headerView.findViewById(R.id.grid_5_tv);
        grid_5_tv.setTextColor(categoryMenuTextColor);


        // The header is attached before initListTitle, because the title selection immediately
        // refreshes the list.
        listViewLayout.setHeaderView(headerView);
        initListTitle();
    }

    /**
     * Fills header_items from the cached response stored under the slider URL, so a later network
     * failure can still show a slider. The cache alone draws nothing; drawing happens in
     * getSlideData.
     */
    private void getSlideDataFromDB() {
        String url = ConfigureUtils.getUrl(api_data, "ghl_index_show");
        DBDetailBean dbDetailBean = Util.find(fdb, DBDetailBean.class, url);
        if (dbDetailBean != null && !TextUtils.isEmpty(dbDetailBean.getData())) {
            header_items = HotLineJsonParse.getIndexList(dbDetailBean.getData());
        }
        getSlideData();
    }

    /**
     * Rebuilds the slider from scratch. A null or empty list hides the container. Titles and items
     * come from header_items, which both callers pass in as imgs. When CompUtil returns no slider
     * view, the container is emptied yet still made visible.
     */
    private void creatSlideImage(LinearLayout title_slide_ll, final List<HotLineDepartmentBean> imgs) {
        if (imgs != null && imgs.size() > 0) {
            title_slide_ll.removeAllViews();

            int size = imgs == null ? 0 : imgs.size();

            List<String> left_titles_list = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                left_titles_list.add(header_items.get(i).getTitle());
            }

            SliderImageViewBase view = CompUtil.getSliderImage(mContext, module_data);

            if (view != null) {
                // The slider is screen width wide and width * cardScale tall; for example, 1080
                // wide at 0.563 gives 608.
                view.setAttr(mContext, module_data, (int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale));
                view.setPageIndicator(0);
                view.setTitles(left_titles_list);
                view.setHeadItems(header_items);
                // Images are loaded per position when the slider asks for them, rather than all up
                // front.
                view.setImages(size, new LoadImageCallback() {

                    @Override
                    public void loadImage(int pos, SliderImageViewItem imageView_container) {
                        initImageView(header_items, pos, imageView_container);
                    }
                });
                view.show(mContext);
                title_slide_ll.addView(view);
            }

            Util.setVisibility(title_spot_slide_ll, View.VISIBLE);

        } else {
            Util.setVisibility(title_spot_slide_ll, View.GONE);
        }
    }

    /**
     * Loads the picture for one slide at screen width and slider height. A tap opens the entry's
     * module with its id and title as parameters, looking the bean up in the list at tap time.
     */
    private void initImageView(final List<HotLineDepartmentBean> childs_data, final int pos, SliderImageViewItem imageView_container) {
        ImageView imageView = imageView_container.getImageView();

        ImageData picUrl = childs_data.get(pos).getPicUrl();

        HotLineUtil.loadImage(mContext, picUrl, imageView, Variable.WIDTH, (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale), 0);

        imageView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                HotLineDepartmentBean bean = childs_data.get(pos);
                if (bean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", bean.getId());
                    params.put("title", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModuleId(), "", params), bean.getOutLink(), "", null);
                }

            }
        });
    }

    /**
     * A successful response is cached and drawn unless it is empty, "[]", a quoted empty string or
     * the literal null; those leave the slider as it was. On error, the last known items are
     * redrawn. If there are none, tapping the failure layout retries the slider and the list.
     */
    private void getSlideData() {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_index_show");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) &&
                        !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null")) {
                    if (!TextUtils.isEmpty(response)) {
                        // Saved under the same URL key that getSlideDataFromDB reads, so the next
                        // refresh starts from this response.
                        Util.save(fdb, DBDetailBean.class, response, url);
                        header_items = HotLineJsonParse.getIndexList(response);
                        creatSlideImage(title_spot_slide_ll, header_items);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                if (header_items != null) {
                    creatSlideImage(title_spot_slide_ll, header_items);
                }else{
                    // The retry shows the loading layout and hides the failure layout. The refresh
                    // it starts also reads the slider cache and requests the slider again.
                    listViewLayout.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.setVisibility(listViewLayout.getmRequestLayout(), View.VISIBLE);
                            Util.setVisibility(listViewLayout.getmFailureLayout(), View.GONE);
                            getSlideData();
                            onLoadMore(listViewLayout, true);
                        }
                    });
                }
            }
        });
    }


    /**
     * Tiles have no cache: empty-like responses and errors leave the tiles as they were, and an
     * error only shows a message.
     */
    private void getModules() {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_index_module");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) &&
                        !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null")) {
                    if (!TextUtils.isEmpty(response)) {
                        module_items = HotLineJsonParse.getIndexModuleData(response);
                        setModules2View();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Fills up to five tiles; entries beyond the fifth are ignored. With three entries, tiles 1 to
     * 3 show and tiles 4 and 5 are hidden; with none, the whole grid is hidden. Icons load at 50
     * dp, and every entry shown needs a non-null picture.
     */
    protected void setModules2View() {
        if (module_items != null && module_items.size() > 0) {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, module_items.get(0).getPicUrl().getUrl(), grid_1_iv,
                    Util.dip2px(50), Util.dip2px(50));
            grid_1_tv.setText(TextUtils.isEmpty(module_items.get(0).getTitle()) ? "" : module_items.get(0).getTitle());
            Util.setVisibility(title_spot_grid_ll_1, View.VISIBLE);
            if (module_items.size() > 1) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, module_items.get(1).getPicUrl().getUrl(), grid_2_iv,
                        Util.dip2px(50), Util.dip2px(50));
                grid_2_tv.setText(TextUtils.isEmpty(module_items.get(1).getTitle()) ? "" : module_items.get(1).getTitle());
                Util.setVisibility(title_spot_grid_ll_2, View.VISIBLE);
            } else {
                Util.setVisibility(title_spot_grid_ll_2, View.GONE);
            }
            if (module_items.size() > 2) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, module_items.get(2).getPicUrl().getUrl(), grid_3_iv,
                        Util.dip2px(50), Util.dip2px(50));
                grid_3_tv.setText(TextUtils.isEmpty(module_items.get(2).getTitle()) ? "" : module_items.get(2).getTitle());
                Util.setVisibility(title_spot_grid_ll_3, View.VISIBLE);
            } else {
                Util.setVisibility(title_spot_grid_ll_3, View.GONE);
            }
            if (module_items.size() > 3) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, module_items.get(3).getPicUrl().getUrl(), grid_4_iv,
                        Util.dip2px(50), Util.dip2px(50));
                grid_4_tv.setText(TextUtils.isEmpty(module_items.get(3).getTitle()) ? "" : module_items.get(3).getTitle());
                Util.setVisibility(title_spot_grid_ll_4, View.VISIBLE);
            } else {
                Util.setVisibility(title_spot_grid_ll_4, View.GONE);
            }
            if (module_items.size() > 4) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, module_items.get(4).getPicUrl().getUrl(), grid_5_iv,
                        Util.dip2px(50), Util.dip2px(50));
                grid_5_tv.setText(TextUtils.isEmpty(module_items.get(4).getTitle()) ? "" : module_items.get(4).getTitle());
                Util.setVisibility(title_spot_grid_ll_5, View.VISIBLE);
            } else {
                Util.setVisibility(title_spot_grid_ll_5, View.GONE);
            }
            Util.setVisibility(title_spot_grid_ll, View.VISIBLE);
        } else {
            Util.setVisibility(title_spot_grid_ll, View.GONE);
        }
    }


    /**
     * A refresh reloads the slider and tiles and requests offset 0; loading more uses the
     * adapter's row count as the offset. Each page asks for 20 items and is filtered by the
     * selected column's params.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (isRefresh) {
            getSlideDataFromDB();
            getModules();
        }

        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // Params "type=2" become "&type=2&offset=0&count=20" on a refresh; params already starting
        // with "&" are kept as they are.
        StringBuilder params = new StringBuilder();
        String listParams = getListParams(spotListIndex);
        if (!TextUtils.isEmpty(listParams)) {
            if (!listParams.startsWith("&")) {
                params.append("&");
            }
            params.append(listParams);
        }
        params.append("&offset=").append(offset).append("&count=").append(20);

        final String url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + params.toString();
        // The cache is used only when nothing is shown yet, so it never replaces rows already on
        // screen. The URL includes the column params, so each column has its own cache entry.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbList = Util.find(fdb, DBListBean.class, url);
            if (dbList != null) {
                try {
                    list = HotLineJsonParse.getModuleListData(dbList.getData());
                    adapter.clearData();
                    if (list != null) {
                        adapter.appendData(list);
                        Util.setVisibility(title_spot_list_ll, View.VISIBLE);
                    }
                    xListLayout.setRefreshTime(dbList.getSave_time());
                    xListLayout.showData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An empty-like response clears the list on a refresh, or shows a no-more-data
                    // message when loading more; either way, further paging is disabled.
                    if (TextUtils.isEmpty(response) ||
                            response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                        if (isRefresh) {
                            adapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                        // Only layout style 0 hides the title bar when the list is empty.
                        if (spotLayoutStyle == 0) {
                            if (adapter.getCount() > 0) {
                                Util.setVisibility(title_spot_list_ll, View.VISIBLE);
                            } else {
                                Util.setVisibility(title_spot_list_ll, View.GONE);
                            }
                        }
                        listViewLayout.getListView().setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            // Only refresh responses are cached, under the offset-0 URL that the
                            // cache lookup above uses.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        list = HotLineJsonParse.getModuleListData(response);
                        if (list != null && list.size() > 0) {
                            // Rows are cleared only after a usable page has arrived, so a refresh
                            // that fails keeps the old rows.
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            }
                            Util.setVisibility(title_spot_list_ll, View.VISIBLE);
                            adapter.appendData(list);
                            // Paging stays on only when this page held more than five items: 20
                            // items enable it, 4 disable it.
                            listViewLayout.getListView().setPullLoadEnable(list.size() > 5);

                        } else {
                            // Reached when the response text was not empty-like but parsed to no
                            // items.
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            } else {
                                adapter.clearData();
                                if (spotLayoutStyle == 0) {
                                    if (adapter.getCount() > 0) {
                                        Util.setVisibility(title_spot_list_ll, View.VISIBLE);
                                    } else {
                                        Util.setVisibility(title_spot_list_ll, View.GONE);
                                    }
                                }
                            }
                            listViewLayout.getListView().setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure disables paging, and the finally block still shows the list.
                    e.printStackTrace();
                    listViewLayout.getListView().setPullLoadEnable(false);
                } finally {
                    // Runs after every success callback, whatever the outcome, so onStart stops
                    // scheduling refreshes.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // dataIsInView stays false here, so the next onStart tries again.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
