/*
 * Shows the stations and live detail of one bus line, for a line number and direction read from
 * the intent. onCreate wires the views and the reverse, refresh, map and favorite listeners, each
 * built around this activity, then requests the station list. scheduleRefresh requests line detail
 * and queues refreshTask on the handler after ApiUrls.REFRESH_DELAY. onPause, onResume and
 * MapActivity's static needsRefresh flag decide when refreshing restarts. onDestroy drops the
 * queued task and the login receiver, which fills uid and calls addFavorite.
 */
package com.ralnevex.sbwh.buses.line;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.ProgressTextVisibility;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.common.view.dimensionalcode.DisplayUtil;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公交线路详情
 */
public class DetailActivity extends Base {

    String lineNo;
    FrameLayout leftLayout;
    Map lineInfo;
    ImageView mapIcon;

    private ReceiveBroadCast receiver;
    IntentFilter intentFilter;

    TextView kwzdTextView;
    BrListView stationListView;
    TextView beginTextView;
    TextView endTextView;
    List stationList;

    StationListCallback stationListCallback;
    TextView stationNoTextView;
    List linesList = new ArrayList();
    /**
     * Sent as "direct"; "1" is the default when the intent has none, and it selects begin-to-end
     * order in addFavorite.
     */
    String direction = "1";
    String searchText = "";
    PublicHead titleHead;
    ImageView reverseIcon;
    ImageView refreshIcon;
    Intent intent;
    String beginStation, endStation, lineName;
    private String favoriteState = "1";
    /**
     * Set by ReceiveBroadCast just before it calls addFavorite.
     */
    String uid;
    NumberProgressBar progressBar;
    int offsetX = 0;
    int pixelWidth = 0;
    int scrollY = 0;
    List dataList = new ArrayList();
    List altList = new ArrayList();
    Handler handler = new Handler();
    int retryCount = 0;
    /**
     * True only from onCreate until the first onPause; nothing shown sets it back, so after any
     * pause every onResume schedules a refresh.
     */
    private boolean active = true;

    private Runnable refreshTask = new RefreshTask(this);

    /**
     * Fetches detail at once, then removes any queued refreshTask before posting it again, so one
     * call leaves a single pending post.
     */
    final void scheduleRefresh() {
        loadLineDetail();
        retryCount = 0;
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, ApiUrls.REFRESH_DELAY);
    }

    public void loadStations() {
        // A null or empty lineNo shows a toast and sends no request; a logged-out user sends an
        // empty uid.
        if (lineNo != null && !lineNo.equals("")) {
            com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
            Member member = LiveHelper.getMember();
            String uid = "";
            if (member == null) {
                uid = "";
            } else {
                uid = "" + member.getId();
            }

            String version = AppDirUtils.getVersionName(DetailActivity.this);
            requestParams.put("uid", uid);
            requestParams.put("version", version);
            requestParams.put("platform", "android");
            requestParams.put("no", lineNo);
            requestParams.put("direct", direction);
            HttpRequester.post(ApiUrls.BUS_BASE_URL + "/stations.jsp", requestParams, new StationListCallback(this));

        } else {
            Toast.makeText(this, "获取线路数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加入收藏
     */
    public void addFavorite() {
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("type", "3");
        requestParams.put("oid", lineNo);
        // With lineNo "12", begin "A" and end "B", direction "1" gives "12,A,B" and any other
        // direction gives "12,B,A".
        if (direction.equals("1")) {
            requestParams.put("description", lineNo + "," + beginStation + "," + endStation);
        } else {
            requestParams.put("description", lineNo + "," + endStation + "," + beginStation);
        }
        HttpRequester.get(ApiUrls.LINE_FAVORITE_URL, requestParams, new FavoriteCallback(this));
    }

    public void loadLineDetail() {
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        // Unlike loadStations, there is no lineNo check and no uid, version or platform parameter.
        requestParams.put("no", lineNo);
        requestParams.put("direct", direction);
        HttpRequester.get(ApiUrls.BUS_BASE_URL + "/bus/lines.jsp", requestParams, new LinesCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        pixelWidth = DisplayUtil.dip2px(DetailActivity.this, 60);
        intent = getIntent();
        lineNo = intent.getStringExtra("lineNo");
        // The extra is read twice, and "1" is used when it is missing.
        direction = (intent.getStringExtra("direct") == null ? "1"
                : intent.getStringExtra("direct"));
        setContentView(R.layout.bus_line_detail);
        receiver = new ReceiveBroadCast(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        registerReceiver(receiver, intentFilter);
        titleHead = (PublicHead) findViewById(R.id.bus_line_detail_head_pb);
        refreshIcon = (ImageView) findViewById(R.id.bus_line_detail_refresh);
        titleHead.setBackButtonClickListener(new BackClickListener(this));
        titleHead.setTitle("线路详情");
        titleHead.setAllButtonsVisible(false, false, true, false, false, true);

        leftLayout = (FrameLayout) findViewById(R.id.bus_line_detail_left_ll);
        stationListView = (BrListView) findViewById(R.id.bus_line_detail_stationlist_blv);
        stationListView.setHaveScrollbar(false);
        stationNoTextView = (TextView) findViewById(R.id.bus_line_station_no_tv);
        kwzdTextView = (TextView) findViewById(R.id.bus_line_kwzd);
        beginTextView = (TextView) findViewById(R.id.bus_line_detail_begin_tv);
        endTextView = (TextView) findViewById(R.id.bus_line_detail_end_tv);
        mapIcon = (ImageView) findViewById(R.id.bus_line_detail_map);
        progressBar = (NumberProgressBar) findViewById(R.id.bus_line_detail_line_view);
        // Progress starts at 0 out of ApiUrls.LINE_PROGRESS_MAX, with its number text hidden.
        progressBar.setMax(ApiUrls.LINE_PROGRESS_MAX);
        progressBar.setProgress(0);
        progressBar.setProgressTextVisibility(ProgressTextVisibility.Invisible);

        titleHead.setFavoriteClickListener(new FavoriteClickListener(this));
        reverseIcon = (ImageView) findViewById(R.id.bus_line_detail_reverse);
        reverseIcon.setOnClickListener(new ReverseClickListener(this));
        refreshIcon.setOnClickListener(new RefreshClickListener(this));

        mapIcon.setOnClickListener(new MapClickListener(this));
        // Only the station list is requested here; line detail and the timed refresh come from
        // scheduleRefresh.
        loadStations();
    }

    @Override
    protected void onDestroy() {
        // The queued task is removed first, so it cannot fire after the activity is destroyed.
        handler.removeCallbacks(refreshTask);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        retryCount = 0;

        // MapActivity sets this static flag on its own resume; it is cleared here so one map visit
        // triggers one refresh. If both checks hold, loadLineDetail runs twice but only one
        // refreshTask stays queued.
        if (MapActivity.needsRefresh) {
            MapActivity.needsRefresh = false;
            scheduleRefresh();
        }

        if (!active) {
            scheduleRefresh();
        }

        super.onResume();
    }
}
