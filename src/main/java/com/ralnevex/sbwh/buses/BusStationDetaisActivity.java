/*
 * Shows the bus lines that stop at one station and lets the user save or drop the station as a
 * favorite. onCreate reads the station name and optional id from the intent, binds the shared
 * lines list to a BaseListAdapter, then checks favorite status and requests the lines. The loopj
 * handlers and click listeners are built around this activity and get its responses and clicks.
 * stationId doubles as the favorite flag: keep and updateFavoriteIcon branch on whether it is -1.
 * A receiver for the PersonalCenterLoginActivity broadcast action lives from onCreate to
 * onDestroy.
 */
package com.ralnevex.sbwh.buses;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.view.widget.LoadingDialog;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.buses.line.DetailActivity;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.BaseListAdapter;
import com.ralnevex.sbwh.live.ItemClickListener;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点详情界面
 */
public class BusStationDetaisActivity extends Base implements ItemClickListener {

	BaseListAdapter stationAdapter;
	PublicHead titleHead;
	IntentFilter intentFilter;
	/**
	 * Row maps shared with stationAdapter; onItemClick reads each row's "line_no" by list
	 * position.
	 */
	List lines = new ArrayList();
	ListView stationListView;
	TextView stationNameText;
	String stationName;
	/**
	 * -1 means not saved as a favorite; any other value is the id that removeFavorite sends.
	 */
	int stationId = -1;
	ImageView favoriteIcon;
	View favoriteView;
	/**
	 * A single params object reused on every keep call, while the other requests build fresh
	 * params each time.
	 */
	com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();

    /**
     * 返回事件
     */
	View.OnClickListener backClickListener = new BackClickListener(this);
	public BroadcastReceiver favoriteReceiver = new FavoriteStatusReceiver(this);

	com.loopj.android.http.AsyncHttpResponseHandler loadLinesCallback = new LoadLinesCallback(BusStationDetaisActivity.this);

	com.loopj.android.http.AsyncHttpResponseHandler addFavoriteCallback = new AddFavoriteCallback(BusStationDetaisActivity.this);
	com.loopj.android.http.AsyncHttpResponseHandler removeFavoriteCallback = new RemoveFavoriteCallback(BusStationDetaisActivity.this);
	com.loopj.android.http.AsyncHttpResponseHandler saveFavoriteCallback = new SaveFavoriteCallback(BusStationDetaisActivity.this);
	View.OnClickListener favoriteClickListener = new FavoriteClickListener(BusStationDetaisActivity.this);

	/**
	 * Precondition: a member is logged in, since getId() is called on the result directly; keep
	 * reaches this only when stationId is not -1.
	 */
	private void removeFavorite() {
		Member member = LiveHelper.getMember();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uid", "" + member.getId());
        params.put("type", "4");
        params.put("id", "" + stationId);
        HttpRequester.post(ApiUrls.FAVORITE_REMOVE_URL, params, removeFavoriteCallback);
    }
	
	/**
	 * 加载线路列表
	 */
	private void loadStationLines(){
		LoadingDialog.show("正在加载。。。", this);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		Member member = LiveHelper.getMember();
        String uid = "";
        if (member == null) {
            uid = "";
        } else {
            uid = "" + member.getId();
        }
        String version = AppDirUtils.getVersionName(this);
        params.put("uid", uid);
        params.put("version", version);
        params.put("platform", "android");
        // The full station name is sent, including any "-" suffix; a logged-out user sends an
        // empty uid.
        params.put("name", stationName);
        params.put("type", "3");
		HttpRequester.get(ApiUrls.STATION_LINES_URL, params, loadLinesCallback);		
	}
	
	public String stripDirectionSuffix(String text){
		// Cuts at the last '-': "A-B-C" becomes "A-B", and text with no '-' comes back unchanged.
		int index = text.lastIndexOf("-");
		if(index != -1){
			text = text.substring(0, index);
		}
		return text;
	}

    /**
     * 跳转线路详情
     */
	@Override
	public void onItemClick(View view, int position) {
		String lineNo = ((Map)lines.get(position)).get("line_no").toString();
		Map linkMap = new HashMap();
		linkMap.put("lineNo", lineNo);
		LiveHelper.startActivity(BusStationDetaisActivity.this, DetailActivity.class, linkMap);
	}
	
	
	/**
	 * For each i, compares the line_no captured at i before the inner loop with every other entry
	 * and swaps whenever it is smaller; e.g. [3,1,2]: pass i=1 swaps with 3 then 2, giving
	 * [1,2,3].
	 */
	public void sortLines(List list){
		int size = list.size();
		for(int i = 0; i < size; i++){
			String sih = ((Map)list.get(i)).get("line_no").toString();
			for(int j = 0; j < size; j++){
				String soh = ((Map)list.get(j)).get("line_no").toString();
				// Every line_no must parse as an int, or Integer.parseInt throws
				// NumberFormatException.
				if(j != i && Integer.parseInt(sih) < Integer.parseInt(soh)){
					Map temp = (Map)list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}

	/**
	 * Strips '0' characters from the front one by one: "007" becomes "7". Text made only of zeros
	 * empties out, and subSequence(0, 1) then throws StringIndexOutOfBoundsException.
	 */
	public String trimLeadingZeros(String text) {
		boolean flag = true;
		String temp = "";
		while (flag) {
			temp = (String) text.subSequence(0, 1);
			if (temp.equals("0")) {
				text = text.substring(1);
			} else {
				flag = false;
			}
		}
		return text;
	}

	/**
	 * 修改收藏状态
	 */
	public void updateFavoriteIcon(){
		// The drawable follows stationId alone, so stationId must be updated before this runs.
		if(stationId == -1){
			favoriteIcon.setImageResource(R.drawable.icon_news_sc);
		}else{
			favoriteIcon.setImageResource(R.drawable.icon_news_yes);
		}
	}

	/**
	 * 检查是否收藏
	 */
	public void checkFavorite() {
	    if (LiveHelper.isLogin()) {
            // Nothing is queried while logged out; the result of the type "4" lookup by
            // stationName goes to addFavoriteCallback.
            LiveHelper.queryFavorite(LiveHelper.getMember(), "0", "4", stationName, addFavoriteCallback);
        }
    }

	protected void keep(){
		// Not saved yet: post an add. Saved: remove by id instead.
		if ( stationId == -1 ) {
			Member member = LiveHelper.getMember();
			// The title drops the '-' suffix, while the description keeps the full station name.
			requestParams.put("c.title", stripDirectionSuffix(stationName));
	        requestParams.put("c.type", "4");
			requestParams.put("c.objId", "0");
			requestParams.put("c.createUser", "" + member.getId());
			requestParams.put("c.description", stationName);
	        HttpRequester.post(ApiUrls.FAVORITE_ADD_URL, requestParams, saveFavoriteCallback);
		} else {
			removeFavorite();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and paired with unregisterReceiver in onDestroy.
		intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        registerReceiver(favoriteReceiver, intentFilter);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bus_station_detais);

		titleHead = (PublicHead)findViewById(R.id.top_title);
		stationNameText = (TextView)findViewById(R.id.bus_station_name);
		titleHead.setTitle("站点详细");
		titleHead.setButtonsVisible(false, false, true, false);
		titleHead.setBackButtonClickListener(backClickListener);
		stationListView = (ListView)findViewById(R.id.bus_station_details_listview);
		// Keys and view ids pair by position: "line" goes to the line number text, "nearest" to
		// the nearest text.
		String[] fromColumns = {"line", "end_station", "direct", "nearest"};
		int[] to = {R.id.bus_station_line_num_text, R.id.bus_station_line_end_text, R.id.bus_station_line_direct_text, R.id.bus_station_line_nearest_text};
		stationAdapter = new BaseListAdapter(this, lines, R.layout.bus_sttaion_details_item,
				fromColumns,to);
		stationAdapter.setOnItemClickListener(this);
		stationListView.setAdapter(stationAdapter);
		stationListView.setDividerHeight(12);
		// The "station_name" extra is required; a null value makes lastIndexOf throw.
		stationName = getIntent().getStringExtra("station_name");
		// Same cut as stripDirectionSuffix: "A-B" is shown as "A", and a name without '-' is shown
		// whole.
		int index = stationName.lastIndexOf("-");
		if(index == -1){
			index = stationName.length();
		}else{
			index = stationName.lastIndexOf("-");
		}
		stationNameText.setText(stationName.substring(0, index));
		stationId = getIntent().getIntExtra("id", -1);
		favoriteView = findViewById(R.id.bus_nearby_favorite);
		favoriteView.setOnClickListener(favoriteClickListener);
		favoriteIcon = (ImageView)findViewById(R.id.bus_station_shoucang_iv);
		// Favorite status is checked before the line list request goes out.
		checkFavorite();
		loadStationLines();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(favoriteReceiver);
	};

}
