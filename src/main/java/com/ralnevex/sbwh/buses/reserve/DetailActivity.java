/*
 * Shows the transfer plans between a start and an end station. When the intent carries a non-empty
 * "json" extra, initRoutes parses it with parseNewRoutes or parseOldRoutes, chosen by the
 * "version" extra. Otherwise it posts the two stations to the /bus/hc.jsp endpoint and hands the
 * reply to ReserveRouteCallback. Both parsers turn each route into a map with the keys famc, hcjj,
 * stepList and scimg, append it to planList and notify RouteAdapter, which onCreate built over
 * that same list. The adapter also receives the raw JSON and the station names before any parsing
 * starts.
 */
package com.ralnevex.sbwh.buses.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.RequestParams;

public class DetailActivity extends Base {

	private PublicHead head;
	private String sourceType;// 公交换乘还是驾车到达公交
	private TextView fromToText;
	private BrListView contentList;// 方案列表
	private String beginStation;// 出发地
	private String endStation;// 到达地
	private RouteAdapter adapter;
	/**
	 * Each entry is one plan map built by a parser; the adapter reads this same list, so new
	 * entries show once notifyDataSetChanged is called.
	 */
	private List planList;
	String jsonData;
	String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		sourceType = intent.getStringExtra(ApiUrls.SOURCE_TYPE_KEY);
		version = intent.getStringExtra("version");
		// Created before the adapter so that the adapter and the parsers share one list instance.
		planList = new ArrayList();// 超站方案list
		beginStation = intent.getStringExtra("begin_station");
		endStation = intent.getStringExtra("end_station");
		jsonData = intent.getStringExtra("json");
		setContentView(R.layout.bus_reserve_detail);
		head = (PublicHead) findViewById(R.id.bus_reserve_detail_head_pb);
		head.setTitle("换乘方案");
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new ReserveBackListener(this));
		fromToText = (TextView) findViewById(R.id.bus_reserve_detail_fromto_tv);
		fromToText.setText(beginStation + " —— " + endStation);
		contentList = (BrListView) findViewById(R.id.bus_reserve_detail_content_blv);
		adapter = new RouteAdapter(this, planList, sourceType, version);
		contentList.setAdapter(adapter);
		// Runs after the adapter is attached, because both parsers call adapter.setRouteData and
		// notifyDataSetChanged.
		this.initRoutes();// 获取换乘方案数据
		contentList.setOnItemClickListener(new ReserveItemClickListener(this));
	}
	
	/**
	 * Uses the intent's JSON when present, choosing the parser by version being exactly "new" or
	 * "old"; any other version only shows an error toast. With no JSON it starts a network query
	 * instead and parses nothing here.
	 */
	public void initRoutes(){
		if(jsonData!=null && !jsonData.equals("")){
			if(version.equals("new")){
				this.parseNewRoutes();
			}else if(version.equals("old")){
				this.parseOldRoutes();
			}else{
				Toast.makeText(DetailActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			}
		}else{
			RequestParams params = new RequestParams();
			Member member = LiveHelper.getMember();
			String uid = member == null ? "" : member.getId() + "";
			// This local hides the version field: the request sends the installed app's version
			// name, while the field keeps the intent value.
			String version = AppDirUtils.getVersionName(this);
			params.put("uid", uid);
			params.put("version", version);
			params.put("platform", "android");
			params.put("origin", beginStation);
			params.put("destination", endStation);
			HttpRequester.request(ApiUrls.BASE_URL + "/bus/hc.jsp", params,
					new ReserveRouteCallback(this));
		}
	}

	// 解析超站换乘方案
	public void parseOldRoutes() {
		try {
			// Passed before parsing, so the adapter holds the raw JSON even when the parsing below
			// fails.
			this.adapter.setRouteData(jsonData, beginStation, endStation);
			JSONObject object = new JSONObject(jsonData);
			// Only type "2" carries routes; under result.routes each route has a scheme array,
			// each scheme has a steps array, and each step is itself an array.
			if(object.getString("type").equals("2")){
				JSONArray routeArray = object.getJSONObject("result").getJSONArray("routes");
				for (int i = 0; i < routeArray.length(); i++) {
					JSONArray schemeArray = routeArray.getJSONObject(i).getJSONArray("scheme");
					List stepList = new ArrayList();
					Map map = new HashMap();
					// Starts at -1 and rises once per leg with a vehicle, so it counts legs minus
					// one; two bus legs with stop_num 5 and 3 give "共8站 换乘1次".
					int jhcs = -1;// 换乘次数
					int zds = 0;// 总站数
					for (int j = 0; j < schemeArray.length(); j++) {// 方案
						JSONArray stepsArray = schemeArray.getJSONObject(j).getJSONArray("steps");
						for (int k = 0; k < stepsArray.length(); k++) {
							JSONArray stepsArray1 = stepsArray.getJSONArray(k);
							// Only the first object of each step array is read.
							JSONObject stepObject = stepsArray1.getJSONObject(0);
							Map map1 = new HashMap();
							String step = stepObject.getString("stepInstruction") == null ? ""
									: stepObject.getString("stepInstruction");
							map1.put("step", step);
							// isNull is true both for a missing key and for a JSON null; such
							// steps get the walking icon and add no stops.
							if (!stepObject.isNull("vehicle")) {
								map1.put("icon", R.drawable.bus_gj);
								JSONObject vehicleObject = stepObject.getJSONObject("vehicle");
								if (vehicleObject != null&& !vehicleObject.equals("")) {
									zds = zds + vehicleObject.getInt("stop_num");
									jhcs++;
								}
							} else {
								map1.put("icon", R.drawable.bus_bx);
							}
							stepList.add(map1);
						}
					}
					map.put("famc", "方案" + (i + 1));// 方案名称
					map.put("hcjj", "共" + zds + "站" + " 换乘" + jhcs + "次");// 换乘简介
					map.put("stepList", stepList);// step list
					map.put("scimg", null);// 图片
					// Nothing here clears planList, so each call appends another full set of
					// plans.
					planList.add(map);
				}
			} else {
				Toast.makeText(DetailActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches, unlike parseNewRoutes, which notifies only when the message
			// is "ok".
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(DetailActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}
	
	// 解析换乘方案
	public void parseNewRoutes() {
		try {
			this.adapter.setRouteData(jsonData, beginStation, endStation);
			JSONObject object = new JSONObject(jsonData);
			// Routes are read only when message is exactly "ok"; result.routelist holds one object
			// per plan, and its list array holds that plan's bus segments.
			if (object.getString("message").equals("ok")) {
				JSONArray routeArray = object.getJSONObject("result").getJSONArray("routelist");
				for (int i = 0; i < routeArray.length(); i++) {
					List stepList = new ArrayList();// 方案list
					Map map = new HashMap();
					int jhcs = -1;// 换乘次数
					JSONArray stepsArray = routeArray.getJSONObject(i).getJSONArray("list");
					if (stepsArray.length() > 1) {
						for (int j = 0; j < stepsArray.length(); j++) {
							Map map1 = new HashMap();
							StringBuilder step = new StringBuilder();
							if(j==0){
								step.append("乘");
								JSONObject obj = stepsArray.getJSONObject(j);
								JSONArray lineArray = obj.getJSONArray("lineInfo");
								for (int k = 0; k < lineArray.length(); k++) {
									JSONObject lineObject = lineArray.getJSONObject(k);
									step.append(lineObject.getString("lineName"));
									step.append("(").append(lineObject.getInt("stations")).append("站)");
									// 拼接公交线路
									if (k < lineArray.length() - 1) {
										step.append("/");
									}
								}
								step.append("至" + obj.getString("stationName"));
							}else{
								step.append("换乘");
								JSONObject obj = stepsArray.getJSONObject(j);
								JSONArray lineArray = obj.getJSONArray("lineInfo");
								for (int k = 0; k < lineArray.length(); k++) {
									JSONObject lineObject = lineArray.getJSONObject(k);
									step.append(lineObject.getString("lineName"));
									step.append("(").append(lineObject.getInt("stations")).append("站)");
									// 拼接公交线路
									if (k < lineArray.length() - 1) {
										step.append("/");
									}
								}
								step.append("至" + obj.getString("stationName"));
							}
							// The StringBuilder itself is stored under "step", not a String.
							map1.put("step", step);
							map1.put("icon", R.drawable.bus_gj);
							stepList.add(map1);
							// As in parseOldRoutes, jhcs ends at the segment count minus one, so
							// three segments give 换乘2次.
							jhcs++;
						}
					} else if (stepsArray.length() == 1) {
						Map map1 = new HashMap();
						StringBuilder step = new StringBuilder();
						JSONObject obj = stepsArray.getJSONObject(0);
						step.append("乘");
						JSONArray lineArray = obj.getJSONArray("lineInfo");
						for (int k = 0; k < lineArray.length(); k++) {
							JSONObject lineObject = lineArray.getJSONObject(k);
							step.append(lineObject.getString("lineName"));
							step.append("(").append(lineObject.getInt("stations")).append("站)");
							// 拼接公交线路
							if (k < lineArray.length() - 1) {
								step.append("/");
							}
						}
						step.append("至" + obj.getString("stationName"));
						map1.put("step", step);
						map1.put("icon", R.drawable.bus_gj);
						stepList.add(map1);
						jhcs++;
					} else {
						Toast.makeText(DetailActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
					}
					map.put("famc", "方案" + (i + 1));// 方案名称
					map.put("hcjj", "换乘" + jhcs + "次");// 换乘简介
					map.put("stepList", stepList);// step list
					map.put("scimg", null);// 图片
					planList.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(DetailActivity.this, "未查询到方案", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(DetailActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

}
