/*
 * Lets the user pick a city, either the current location shown in a header or one from a list. In
 * list mode, the list holds cities saved in fdb as history followed by cities from the
 * "news_location_lbs" request; sticky group titles divide it, and a search box filters the network
 * cities. In grid mode ("2"), cities show in three columns with no search or history. Every pick
 * goes through checkCity. It stores the city as history, writes the chosen name and coordinates
 * into shared Variable fields and preferences, posts refresh events, sends a statistics report and
 * closes the activity.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.factory.adapter.ModMixListStyle12LocationAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.LocationCityBean;
import com.zenbefen.android.factory.constants.MixListModuleData;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.CharacterParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModMixListStyle12JsonUtil;
import com.zenbefen.android.factory.util.NewsLocationTabUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.views.recyclerview.sticky.SimpleDecoration;
import com.zenbefen.android.factory.views.recyclerview.sticky.listener.PowerGroupListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsContentType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ModMixListStyle12LocationActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private RecyclerViewLayout mRecyclerView;
    private View mHeaderView;
    private TextView mLocationTv;
    private LinearLayout mLocationLayout, ll_search;
    /**
     * cityList backs the unfiltered display, history first, and its indexes drive the group
     * titles; netCityList holds only network cities and is what search filters.
     */
    private ArrayList<LocationCityBean> cityList, netCityList;
    private ModMixListStyle12LocationAdapter mAdapter;
    private CharacterParser characterParser;
    private String tagUrl;
    private EditText searchEdit;
    /**
     * Column count of the GridLayoutManager used in grid mode.
     */
    private int spanCount = 3;
    private String locationListType;

    /**
     * Any configured value other than "2", including the default "1", is treated as list mode.
     */
    @Override
    protected void getModuleData() {
        super.getModuleData();
        //1行头检索 2宫格
        locationListType = ConfigureUtils.getMultiValue(module_data, MixListModuleData.locationListType, "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix12_location_layout);
        cityList = new ArrayList<>();
        netCityList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();

        initView();
        // History is only read in list mode and needs mAdapter, so it runs after initView.
        if (!TextUtils.equals("2", locationListType)) {
            readCity();
        }
        mRecyclerView.onRefresh(true);
    }

    private void initView() {
        tagUrl = bundle.getString("column_id");
        mRecyclerView = (RecyclerViewLayout) findViewById(R.id.recycler_layout);
        mHeaderView = mLayoutInflater.inflate(R.layout.mix12_location_header, null);
        mLocationTv = (TextView) mHeaderView.findViewById(R.id.location_tv);
        mLocationLayout = (LinearLayout) mHeaderView.findViewById(R.id.location_layout);
        ll_search = (LinearLayout) mHeaderView.findViewById(R.id.ll_search);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(lp);

        String locationName = NewsLocationTabUtil.getLocalActionName();
        // Falls back to Variable.CITY_NAME when no local action name is set.
        if (TextUtils.isEmpty(locationName)) {
            locationName = Variable.CITY_NAME;
        }
        mLocationTv.setText(locationName);

        mRecyclerView.setHeaderView(mHeaderView);
        final String finalLocationName = locationName;
        mHeaderView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The current location is stored with id "-1", so saveCity replaces the previous
                // current-location history row instead of adding another.
                LocationCityBean city = new LocationCityBean();
                city.setId("-1");
                city.setCity(finalLocationName);
                city.setLatitude(Variable.LAT);
                city.setLongitude(Variable.LNG);
                checkCity(city);
            }
        });

        mRecyclerView.setListLoadCall(this);
        mAdapter = new ModMixListStyle12LocationAdapter(mContext, locationListType, new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object obj) {
                LocationCityBean bean = (LocationCityBean) obj;
                checkCity(bean);
            }
        });
        Util.setVisibility(ll_search, !TextUtils.equals(locationListType, "2"));
        // Grid mode passes the current name to the adapter, uses spanCount columns and pads the
        // list 15 on each side.
        if (TextUtils.equals(locationListType, "2")) {
            mAdapter.setCurLocationName(locationName);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
            mRecyclerView.getRecyclerview().setPadding(Util.dip2px(15), 0, Util.dip2px(15), 0);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Both pull actions are off, so the city list is loaded only by the initial onRefresh.
        mRecyclerView.setPullLoadEnable(false);
        mRecyclerView.setPullRefreshEnable(false);

        if (!TextUtils.equals(locationListType, "2")) {
            SimpleDecoration simpleDecoration = SimpleDecoration.Builder.init(new PowerGroupListener() {
                @Override
                public String getGroupName(int position) {
                    // Position 0 is the header view, so a city's index is position - 1; while the
                    // search box has text the displayed list no longer matches cityList, so no
                    // group title is given.
                    if (position == 0) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        return null;
                    }
                    if (cityList.size() > position - 1) {
                        LocationCityBean cityBean = cityList.get(position - 1);
                        if (cityBean != null) {
                            // Rows with isHistory 1 fall under the history title and all others
                            // under the all-cities title, so titles only change where history rows
                            // end.
                            return cityBean.getIsHistory() == 1 ? ResourceUtils.getString(R.string.mix12_history_city) : ResourceUtils.getString(R.string.mix12_all_city);
                        }
                    }
                    return null;
                }

                @Override
                public View getGroupView(int position) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            Variable.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    TextView tv = Util.getNewTextView(mContext);
                    tv.setText(getGroupName(position));
                    tv.setTextSize(13);
                    tv.setPadding(Util.toDip(15), Util.toDip(5), 0, 0);
                    tv.setTextColor(0xff999999);
                    return tv;
                }
            }).setGroupHeight(Util.toDip(27)).setGroupBackground(0xfff6f6f6).build();
            mRecyclerView.getRecyclerview().addItemDecoration(simpleDecoration);

            // searchEdit is only assigned in list mode, which is also the only mode where the
            // decoration that reads it is added.
            searchEdit = (EditText) mHeaderView.findViewById(R.id.search_et);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    private void filterData(String filterStr) {
        // Empty text restores the full cityList and shows the current-location row again.
        if (TextUtils.isEmpty(filterStr)) {
            Util.setVisibility(mLocationLayout, View.VISIBLE);
            mAdapter.updateData(cityList);
            return;
        }

        ArrayList<LocationCityBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = netCityList;
        } else {
            filterDateList.clear();
            // A city matches if its name contains the text, ignoring case, or if the
            // CharacterParser.getSelling form of the name starts with it; for example "an" matches
            // any name containing "AN" after upper-casing.
            for (LocationCityBean city : netCityList) {
                String name = city.getCity();
                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(city);
                }
            }
        }

        // Only network cities are searched, so history entries don't appear twice;
        // Collections.sort is stable, so cities with the same letter keep their netCityList order.
        Collections.sort(filterDateList, new PinyinComparator());
        Util.setVisibility(mLocationLayout, View.GONE);
        mAdapter.updateData(filterDateList);
    }

    /**
     * Null is ignored. Otherwise the city is saved to history before the shared fields are set,
     * and the activity finishes after the events and report are sent.
     */
    public void checkCity(LocationCityBean city) {
        if (city == null) {
            return;
        }
        saveCity(city);
        Variable.LOCAL_COLUMN_NAME = city.getCity();
        Variable.MIX8_CITY_NAME = city.getCity();
        Variable.MIX8_CITY_LATITUDE = city.getLatitude();
        Variable.MIX8_CITY_LONGITUDE = city.getLongitude();
        SharedPreferenceService.getInstance(mContext).put("LOCATION_CHANGE_CITY", Variable.MIX8_CITY_NAME);

        // When the attrs/columnCityModel config is true, one event carries the whole city;
        // otherwise two events carry only its name, one on this module's sign and one on
        // "fresh_column_name_sign".
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/columnCityModel", "0"), false)) {
            EventUtil.getInstance().post("refresh_location_and_data", city);
        } else {
            EventUtil.getInstance().post(sign, "fresh_cityName", Variable.MIX8_CITY_NAME);
            EventUtil.getInstance().post("fresh_column_name_sign", "fresh_column_name", Variable.MIX8_CITY_NAME);
        }

        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuClickParams(mContext, StatsContentType.change_city.getValue(), "", "切换城市名", "", city.getCity(), city.getId()));
        finish();
    }

    /**
     * Changes the bean passed in. Deleting by id before saving keeps at most one history row per
     * id, and re-picking a city rewrites its row.
     */
    public void saveCity(LocationCityBean city) {
        city.setIsHistory(1);
        fdb.deleteByWhere(LocationCityBean.class, new String[]{"id"}, new String[]{city.getId()});
        fdb.save(city);
    }

    public void readCity() {
        // If fdb has no rows, cityList stays the empty list created in onCreate.
        ArrayList<LocationCityBean> dbCities = (ArrayList<LocationCityBean>) fdb.findAll(LocationCityBean.class);
        if (dbCities != null && dbCities.size() != 0) {
            mAdapter.appendData(dbCities);
            cityList = dbCities;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResourceUtils.getString(R.string.mix12_choose_city));
        actionBar.setTitleColor(Color.WHITE);
    }

    @Override
    public void onLoadMore(RecyclerListener listener, final boolean isRefresh) {
        // isRefresh isn't used, and each call requests the full city list with no paging.
        String url = ConfigureUtils.getUrl(api_data, "news_location_lbs");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    if (mAdapter.getAdapterItemCount() == 0) {
                        mRecyclerView.showEmpty();
                    } else {
                        mRecyclerView.showData(false);
                    }
                    return;
                }

                ArrayList<LocationCityBean> citys = ModMixListStyle12JsonUtil.getCityDatas(response);
                if (citys == null || citys.size() <= 0) {
                    mRecyclerView.setPullLoadEnable(false);
                } else {
                    // New cities go into both lists, so they appear after history in the display
                    // and become searchable.
                    cityList.addAll(citys);
                    netCityList.addAll(citys);
                    mAdapter.appendData(citys);
                }
                mRecyclerView.showData(false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On error with cities already shown, the list is left as it is.
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }

    /**
     * Orders cities by getLetter for search results.
     */
    class PinyinComparator implements Comparator<LocationCityBean> {

        public int compare(LocationCityBean o1, LocationCityBean o2) {
            try {
                // Equal letters compare equal; "@" entries sort first and "#" entries last; a null
                // letter throws and the catch returns 1.
                if (o1.getLetter().equals(o2.getLetter())) {
                    return 0;
                } else if (o1.getLetter().equals("@")
                        || o2.getLetter().equals("#")) {
                    return -1;
                } else if (o1.getLetter().equals("#")
                        || o2.getLetter().equals("@")) {
                    return 1;
                } else {
                    // Other letters use String.compareTo, which is UTF-16 code-unit order, so "A"
                    // sorts before "B" and any uppercase letter before lowercase.
                    return o1.getLetter().compareTo(o2.getLetter());
                }
            } catch (Exception e) {
                return 1;
            }
        }
    }
}
