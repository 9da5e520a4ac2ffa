/*
 * Shows a city's current weather, a seven-day trend, living indices and air quality from one JSON
 * payload that comes either from a local cache or from an HTTP request. onCreateView inflates the
 * layout once through inflateViews, which binds the views, sizes the first page, then renders
 * fresh cached JSON or calls loadWeather. Both the network callback and the pull-to-refresh
 * gesture end in renderWeather. The city lives in cityName: loadCityName reads it from
 * Preferences, a successful render writes it back, and ReceiveBroadCast replaces it when a
 * city-change broadcast arrives.
 */
package com.ralnevex.sbwh.weather;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.network.HttpCallback;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.utility.LunarDate;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseFragment;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity;
import com.ralnevex.sbwh.widget.PublicHead;
import com.ralnevex.sbwh.widget.PublicHead.OnTitleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.ParseException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;

public class WeatherMainFragment extends BaseFragment{ 
	/**
	 * Shown wherever a value is empty or is the literal text "null"; see valueOrPlaceholder.
	 */
	private String placeholderText = "--";
	
	private RelativeLayout weatherPageLayout;
	private PublicHead headerView; 
	
	/**
	 * Current-conditions views, filled by renderWeather from the "sk" and "today" objects of the
	 * weather result.
	 */
	private TextView weatherTemperature,weatherTypeText,windText,humidityText,dateText,weekText,lunarText,releaseTimeText;
	private TextView detailsTemperature,detailsWindPower,detailsHumidity,detailsUvLevel;
	/**
	 * Trend rows 1 to 7 map to indexes 0 to 6 of the "future" array; each Day icon comes from
	 * weather_id.fa and each Night icon from weather_id.fb.
	 */
	private TextView trendWeek1,trendDate1,trendType1,trendTemp1;
	private ImageView trendIcon1Night,trendIcon1Day;
	private TextView trendWeek2,trendDate2,trendType2,trendTemp2;
	private ImageView trendIcon2Night,trendIcon2Day;
	private TextView trendWeek3,trendDate3,trendType3,trendTemp3;
	private ImageView trendIcon3Night,trendIcon3Day;
	private TextView trendWeek4,trendDate4,trendType4,trendTemp4;
	private ImageView trendIcon4Night,trendIcon4Day;
	private TextView trendWeek5,trendDate5,trendType5,trendTemp5;
	private ImageView trendIcon5Night,trendIcon5Day;
	private TextView trendWeek6,trendDate6,trendType6,trendTemp6;
	private ImageView trendIcon6Night,trendIcon6Day;
	private TextView trendWeek7,trendDate7,trendType7,trendTemp7;
	private ImageView trendIcon7Night,trendIcon7Day;
	/**
	 * Living-index pairs; renderWeather writes text into every index view, but only the dressing
	 * advice view gets text, and the other advice views are hidden.
	 */
	private TextView dressingIndex, dressingAdvice,carWashIndex,carWashAdvice,dryingIndex,dryingAdvice,sportsIndex,sportsAdvice,umbrellaIndex,umbrellaAdvice,uvIndex,uvAdvice;
	private TextView airQualityIndex,airQualityLevel;
	private ImageView airIndicator;
	/**
	 * Marker slid along airIndicator by setting its left margin in proportion to the AQI.
	 */
	private ImageView airIndexIndicator;
	private TextView pm25Text,pm10Text,no2Text,so2Text,coText,o3Text;
	private TextView airQualityTips;
	private TextView changeCityText;
	
	/**
	 * Set true only by the pull gesture, so onRefreshComplete is called only when a pull started
	 * the load; whichever of renderWeather or the loadWeather callback sees it first clears it.
	 */
	Boolean isRefreshing = false; 
	String logTag = "WeatherMainFragment";
	/**
	 * Host activity, assigned in onCreateView before inflateViews runs; cache reads, toasts,
	 * broadcasts and receiver registration all depend on it.
	 */
	Context context;
	private LinearLayout bodyLayout;
	private View rootView;
	/**
	 * Empty until loadCityName runs; loadWeather adds the city query only when this is non-empty.
	 */
	String cityName = ""; 
	
	/**
	 * Both specs are UNSPECIFIED with size 0, so measure() reports a view's natural size before
	 * layout has run; renderWeather reuses them for the air bar.
	 */
	private int measureSpecWidth;
	private int measureSpecHeight;
	/**
	 * Pixels per AQI unit, the bar's measured width divided by 500; a 1000 px bar gives 2.0, so an
	 * AQI of 75 moves the marker 150 px.
	 */
	private float airIndicatorScale;
	private int indicatorHalfWidth = 0;
	
	private ReceiveBroadCast receiver;
	private IntentFilter intentFilter;
	/**
	 * Preferences key for the last weather text, read in onCreateView so the background is chosen
	 * before any data loads.
	 */
	private final String weatherTypeKey = "weather_type";
	/**
	 * Null until applyWeatherType runs; renderWeather compares against it so the background is
	 * only reset when the weather text changes.
	 */
	private String currentWeatherType;
	/**
	 * Key under which inflateViews looks up cached weather JSON through AppContextUtil.
	 */
	private final String cacheKey = "com.ralnevex.sbwh.weatherfragmnet";
	
	/**
	 * Values that AppDirUtils.isEmpty rejects become placeholderText, and other values use
	 * toString(); the text "null", which is what a JSON null becomes as a string, also maps to the
	 * placeholder, so "null" gives "--" while "26" stays "26".
	 */
	private String valueOrPlaceholder(Object value) {
		String trimmed = AppDirUtils.isEmpty(value) ? placeholderText : value.toString();
		return "null".equals(trimmed) ? placeholderText : trimmed;
	}
	
	/**
	 * Runs once per rootView. loadCityName must run before the title and the final load, because
	 * both read cityName. Every view must be bound before the cache or network step at the end,
	 * because renderWeather writes to all of them.
	 */
	private void inflateViews(LayoutInflater inflater) {
		// Inflated without a parent; onCreateView detaches the reused view from any old parent
		// before returning it.
		rootView = inflater.inflate(R.layout.weather_main_fragment, null); 
		pullRefreshScrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.weather_main__pull_refresh_scrollview);
		bodyLayout = (LinearLayout) rootView.findViewById(R.id.weather_main_body_framelayout);
		headerView = (PublicHead)rootView.findViewById(R.id.weather_main_head);
		headerView.setTitle(getResources().getString(R.string.weather));
		headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		// Fills cityName from Preferences, falling back to the default city, before the title
		// below uses it.
		loadCityName();
		
		headerView.setTitle(cityName + "天气");
		headerView.setTitleClickListener(new OnTitleClickListener() {
			@Override
			public void OnTitleClick() {
				// Tapping the title scrolls the page back to the top.
				pullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
			}
		});		
		changeCityText = (TextView) rootView.findViewById(R.id.weather_main_weather_changecity);
		changeCityText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the picker without asking for a result; a new city reaches this fragment
				// only through ReceiveBroadCast.
				Intent intent = new Intent(getActivity(),WeatherAddCityActivity.class);
				startActivity(intent);			
			}
		});
		weatherPageLayout = (RelativeLayout) rootView.findViewById(R.id.weather_main_weather_page1);
		
		weatherTemperature=(TextView)rootView.findViewById(R.id.weather_main_weatherTemperature_textview);
		weatherTypeText=(TextView)rootView.findViewById(R.id.weather_main_weatherType_textview);
		windText=(TextView)rootView.findViewById(R.id.weather_main_wind_textview);
		humidityText=(TextView)rootView.findViewById(R.id.weather_main_humidity_textview);
		dateText=(TextView)rootView.findViewById(R.id.weather_main_date_textview);
		weekText=(TextView)rootView.findViewById(R.id.weather_main_week_textview);
		lunarText=(TextView)rootView.findViewById(R.id.weather_main_lunar_textview);
		releaseTimeText=(TextView)rootView.findViewById(R.id.weather_main_releaseTime_textview);
		detailsTemperature=(TextView)rootView.findViewById(R.id.weather_details_weatherTemperature_textview);
		detailsWindPower=(TextView)rootView.findViewById(R.id.weather_details_windPower_textview);
		detailsHumidity=(TextView)rootView.findViewById(R.id.weather_details_Humidity_textview);
		detailsUvLevel=(TextView)rootView.findViewById(R.id.weather_details_UV_Level_textview);
		trendWeek1=(TextView)rootView.findViewById(R.id.weather_trend_week1_textview);
		trendDate1=(TextView)rootView.findViewById(R.id.weather_trend_date1_textview);
		trendType1=(TextView)rootView.findViewById(R.id.weather_trend_type1_textview);
		trendIcon1Day=(ImageView)rootView.findViewById(R.id.weather_trend_image1_1_textview);
		trendTemp1=(TextView)rootView.findViewById(R.id.weather_trend_Temperature1_textview);
		trendIcon1Night=(ImageView)rootView.findViewById(R.id.weather_trend_image1_2_textview);
		
		trendWeek2=(TextView)rootView.findViewById(R.id.weather_trend_week2_textview);
		trendDate2=(TextView)rootView.findViewById(R.id.weather_trend_date2_textview);
		trendType2=(TextView)rootView.findViewById(R.id.weather_trend_type2_textview);
		trendIcon2Day=(ImageView)rootView.findViewById(R.id.weather_trend_image2_1_textview);
		trendTemp2=(TextView)rootView.findViewById(R.id.weather_trend_Temperature2_textview);
		trendIcon2Night=(ImageView)rootView.findViewById(R.id.weather_trend_image2_2_textview);
		
		trendWeek3=(TextView)rootView.findViewById(R.id.weather_trend_week3_textview);
		trendDate3=(TextView)rootView.findViewById(R.id.weather_trend_date3_textview);
		trendType3=(TextView)rootView.findViewById(R.id.weather_trend_type3_textview);
		trendIcon3Day=(ImageView)rootView.findViewById(R.id.weather_trend_image3_1_textview);
		trendTemp3=(TextView)rootView.findViewById(R.id.weather_trend_Temperature3_textview);
		trendIcon3Night=(ImageView)rootView.findViewById(R.id.weather_trend_image3_2_textview);
		
		trendWeek4=(TextView)rootView.findViewById(R.id.weather_trend_week4_textview);
		trendDate4=(TextView)rootView.findViewById(R.id.weather_trend_date4_textview);
		trendType4=(TextView)rootView.findViewById(R.id.weather_trend_type4_textview);
		trendIcon4Day=(ImageView)rootView.findViewById(R.id.weather_trend_image4_1_textview);
		trendTemp4=(TextView)rootView.findViewById(R.id.weather_trend_Temperature4_textview);
		trendIcon4Night=(ImageView)rootView.findViewById(R.id.weather_trend_image4_2_textview);
		
		trendWeek5=(TextView)rootView.findViewById(R.id.weather_trend_week5_textview);
		trendDate5=(TextView)rootView.findViewById(R.id.weather_trend_date5_textview);
		trendType5=(TextView)rootView.findViewById(R.id.weather_trend_type5_textview);
		trendIcon5Day=(ImageView)rootView.findViewById(R.id.weather_trend_image5_1_textview);
		trendTemp5=(TextView)rootView.findViewById(R.id.weather_trend_Temperature5_textview);
		trendIcon5Night=(ImageView)rootView.findViewById(R.id.weather_trend_image5_2_textview);
		
		trendWeek6=(TextView)rootView.findViewById(R.id.weather_trend_week6_textview);
		trendDate6=(TextView)rootView.findViewById(R.id.weather_trend_date6_textview);
		trendType6=(TextView)rootView.findViewById(R.id.weather_trend_type6_textview);
		trendIcon6Day=(ImageView)rootView.findViewById(R.id.weather_trend_image6_1_textview);
		trendTemp6=(TextView)rootView.findViewById(R.id.weather_trend_Temperature6_textview);
		trendIcon6Night=(ImageView)rootView.findViewById(R.id.weather_trend_image6_2_textview);
		
		trendWeek7=(TextView)rootView.findViewById(R.id.weather_trend_week7_textview);
		trendDate7=(TextView)rootView.findViewById(R.id.weather_trend_date7_textview);
		trendType7=(TextView)rootView.findViewById(R.id.weather_trend_type7_textview);
		trendIcon7Day=(ImageView)rootView.findViewById(R.id.weather_trend_image7_1_textview);
		trendTemp7=(TextView)rootView.findViewById(R.id.weather_trend_Temperature7_textview);
		trendIcon7Night=(ImageView)rootView.findViewById(R.id.weather_trend_image7_2_textview);
		
		dressingIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_Dressing_textview);
		dressingAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_DressingSuggest_textview);
		carWashIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_CarWash_textview);
		carWashAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_CarWashSuggest_textview);
		dryingIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_liangsai_textview);
		dryingAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_liangsaiSuggest_textview);
		sportsIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_Sports_textview);
		sportsAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_SportsSuggest_textview);
		umbrellaIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_Umbrella_textview);
		umbrellaAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_UmbrellaSuggest_textview);
		uvIndex=(TextView)rootView.findViewById(R.id.weather_livingIndex_UV_textview);
		uvAdvice=(TextView)rootView.findViewById(R.id.weather_livingIndex_UVSuggest_textview);
		
		airQualityIndex=(TextView)rootView.findViewById(R.id.air_quality_index);
		airQualityLevel=(TextView)rootView.findViewById(R.id.air_quality_level);
		airIndicator=(ImageView)rootView.findViewById(R.id.weather_air_indicator);
		airIndexIndicator=(ImageView) rootView.findViewById(R.id.weather_air_index_indicator);
		pm25Text=(TextView)rootView.findViewById(R.id.pm2_5_txt);
		pm10Text=(TextView)rootView.findViewById(R.id.pm10_txt);
		no2Text=(TextView)rootView.findViewById(R.id.no2_txt);
		so2Text=(TextView)rootView.findViewById(R.id.so2_txt);
		coText=(TextView)rootView.findViewById(R.id.co_txt);
		o3Text=(TextView)rootView.findViewById(R.id.o3_txt);
		airQualityTips=(TextView)rootView.findViewById(R.id.air_quality_tips);
		
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Both specs ask for a view's natural size, so sizes can be read before layout has run.
		this.measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The header is measured by hand here because layout has not run yet, and its measured
		// height would otherwise still be 0.
		headerView.measure(measureSpecWidth, measureSpecHeight); 
		// Makes the first page fill the screen below the status bar and header; a 1920 px display
		// with a 144 px header and a 72 px status bar gives 1704 px.
		int pageHeight = display.getHeight() - headerView.getMeasuredHeight() - getStatusBarHeight();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,pageHeight);
		weatherPageLayout.setLayoutParams(lp);
		
		airIndicator = (ImageView) rootView.findViewById(R.id.weather_air_indicator);
		
		pullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The flag is set before the load so the render path knows to end the pull
				// animation.
				isRefreshing = true;
				loadWeather();
				
			}
		});
		
		//获取缓存数据
		String cacheData = AppContextUtil.getInstance().readString(this.context, cacheKey);
		// Cached JSON is rendered only when it exists and AppDirUtils.isCacheStale reports it
		// fresh; otherwise a network load runs.
		boolean isCacheExpire = AppDirUtils.isCacheStale(getActivity(),false);
		if (cacheData != null && !isCacheExpire) {
			try {
				renderWeather(new JSONObject(cacheData));
			} catch (JSONException e) {
				// Cached text that is not valid JSON falls back to a network load.
				loadWeather();
				e.printStackTrace();
			}
		} else{
			loadWeather();
		}
		
	}
	    
	/**
	 * Builds the request URL from cityName and issues a GET; on success the body is parsed and
	 * passed to renderWeather. For the default city the query becomes "?city=%E8%8A%9C%E6%B9%96",
	 * because Uri.encode percent-encodes the UTF-8 bytes.
	 */
	final void loadWeather(){
		// No separate parameters are sent; the city travels in the URL query instead.
		String param= null;
		String url = ApiUrls.weatherUrl;
		if(cityName!=null&&cityName.length()>0)
			url = url + "?city=" +  Uri.encode(cityName);
		HttpRequester.get(url, param, new HttpCallback() {
			
			@Override
			public void onSuccess(String body) {
					// A null body or unparsable JSON skips rendering, but the refresh is still
					// ended below.
					if (body != null) {
					try {
						JSONObject json = new JSONObject(body); 
						renderWeather(json); 
					} catch (JSONException e) {
						Log.e("JSONException", e.toString());
					} 
				}
				// Covers the paths where renderWeather did not run and so could not clear the flag
				// itself.
				if(isRefreshing){
					isRefreshing = false;
					pullRefreshScrollView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * Reads the saved city under this fragment's class-name key. A null or blank value becomes the
	 * default city, and any other value is trimmed, so "  Hefei " becomes "Hefei".
	 */
	final void loadCityName(){ 
		cityName = Preferences.getString("com.ralnevex.sbwh.weather.WeatherMainFragment"); 
		 
		if(cityName ==null){
			cityName = "芜湖"; 
		}else{
			if(cityName.trim().length()>0){
				 cityName = cityName.trim();
			}else{
				cityName = "芜湖"; 
			}
		}
		
	}
	
	// 获得状态栏高度
	   public int getStatusBarHeight() {
	    // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
	    // when it is absent, and the height then stays 0.
	    int result = 0;
	    int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
	    if (resourceId > 0) {
	     result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	   }
	   
	/**
	 * Turns an 8-character value into its 5th–6th and 7th–8th characters joined by a slash, so
	 * "abcdefgh" becomes "ef/gh". A null value becomes "", and any other length is returned
	 * unchanged.
	 */
	public String formatDate(String date){
			if(date==null) date = "";
			if(date.length()==8)
				date = date.substring(4, 6)+"/"+date.substring(6);
		 return date;
	}
		
	
	
	/**
	 * Both the "weather" and "pm25" objects are read first, so if either is missing a
	 * JSONException skips the whole render. Each half then checks its own resultcode against "200"
	 * and shows the server's reason in a toast when it differs. "future" needs at least seven
	 * entries, or the exception stops rendering partway, leaving the earlier rows updated; the
	 * refresh is still ended at the bottom.
	 */
	protected void renderWeather(JSONObject json) {
		try { 
			JSONObject weatherJson = json.getJSONObject("weather");
			JSONObject  pm10Json = json.getJSONObject("pm25");
			String errCode = weatherJson.getString("resultcode");
			if(errCode.equals("200")){
				
				// The city is saved only after the server confirms it, so the next loadCityName
				// starts from the last city that returned data.
				Preferences.putString("com.ralnevex.sbwh.weather.WeatherMainFragment", cityName);
				headerView.setTitle(cityName + "天气"); 
				JSONObject result = weatherJson.getJSONObject("result");
				JSONObject sk = result.getJSONObject("sk");
				JSONObject today = result.getJSONObject("today");
				JSONArray future = result.getJSONArray("future");
				String weatherText = today.getString("weather") == null ? "晴" : today.getString("weather");
				// The background is reset only when the weather text differs from the one already
				// applied.
				if (!weatherText.equals(currentWeatherType)) {
					applyWeatherType(weatherText);
				}
				
				if(sk.getString("temp")!=null&&sk.getString("temp").trim().length()>0)
					weatherTemperature.setText(sk.getString("temp")+"°");
				
				// After the step above, currentWeatherType always equals weatherText, so this
				// shows today's weather text.
				if(currentWeatherType!=null&&currentWeatherType.trim().length()>0)
					weatherTypeText.setText(currentWeatherType);
				else
					weatherTypeText.setText(valueOrPlaceholder(currentWeatherType)); 
				
				// Wind is updated only when a direction is present; otherwise the view keeps its
				// previous text.
				if(sk.getString("wind_direction")!=null&&sk.getString("wind_direction").trim().length()>0)
					windText.setText(valueOrPlaceholder(sk.getString("wind_direction")+
							sk.getString("wind_strength")));
				
				if(sk.getString("humidity")!=null&&sk.getString("humidity").trim().length()>0)
					humidityText.setText("湿度"+valueOrPlaceholder(sk.getString("humidity")));
				
				// The date comes from the first forecast entry rather than from "today".
				dateText.setText(valueOrPlaceholder(formatDate(future.getJSONObject(0).getString("date"))));
				weekText.setText(today.getString("week"));
				
				if(sk.getString("time")!=null&&sk.getString("time").trim().length()>0)
					releaseTimeText.setText("今天"+valueOrPlaceholder(sk.getString("time"))+"发布");
				else
					releaseTimeText.setText(placeholderText);
				
				
				// date_y is parsed with LunarDate.dateFormat to build the lunar date; a parse
				// failure shows the placeholder instead.
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(LunarDate.dateFormat.parse(today.getString("date_y")));
					LunarDate date1 = new LunarDate(cal);
					lunarText.setText(valueOrPlaceholder(date1.toString()));
				} catch (ParseException e) { 
					lunarText.setText(placeholderText); 
					e.printStackTrace();
				}  
				
				detailsTemperature.setText(valueOrPlaceholder(today.getString("temperature")));
				detailsWindPower.setText(valueOrPlaceholder(today.getString("wind")));
				detailsHumidity.setText(valueOrPlaceholder(sk.getString("humidity")));
				detailsUvLevel.setText(valueOrPlaceholder(today.getString("uv_index")));
				
				dressingIndex.setText(valueOrPlaceholder(today.getString("dressing_index")));
				dressingAdvice.setText(valueOrPlaceholder(today.getString("dressing_advice")));
				
				carWashIndex.setText(valueOrPlaceholder(today.getString("exercise_index")));
				// Only index values are shown for these rows, so their advice views are hidden.
				carWashAdvice.setVisibility(View.GONE);
				
				dryingIndex.setText(valueOrPlaceholder(today.getString("wash_index")));
				dryingAdvice.setVisibility(View.GONE);
				
				sportsIndex.setText(valueOrPlaceholder(today.getString("travel_index")));
				sportsAdvice.setVisibility(View.GONE);
				
				umbrellaIndex.setText(valueOrPlaceholder(today.getString("comfort_index")));
				umbrellaAdvice.setVisibility(View.GONE);
				
				uvIndex.setText(valueOrPlaceholder(today.getString("uv_index")));
				uvAdvice.setVisibility(View.GONE);
				airQualityTips.setText(valueOrPlaceholder(today.getString("dressing_advice")));
				
				JSONObject future0 = future.getJSONObject(0);
				trendWeek1.setText("今天");
				trendDate1.setText(valueOrPlaceholder(formatDate(future0.getString("date"))));
				trendType1.setText(valueOrPlaceholder(future0.getString("weather"))); 
				// The icon is found by the drawable name "weather_" plus the fa code, so a code of
				// "01" loads weather_01. With no such drawable, getIdentifier gives 0, and
				// setBackgroundResource(0) clears the background.
				trendIcon1Day.setBackgroundResource(getResources().getIdentifier("weather_"+future0.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp1.setText(future0.getString("temperature"));
				// Today's temperature range is saved under "temperature", and a broadcast is sent
				// whose action and extra carry "today_weather_change".
				Preferences.putString("temperature", future0.getString("temperature"));
				Intent intent=new Intent();
				intent.putExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast","today_weather_change");
				intent.setAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
				this.context.sendBroadcast(intent); 
				trendIcon1Night.setBackgroundResource(getResources().getIdentifier("weather_"+future0.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				
				// Rows 2 to 7 repeat row 1's pattern, but take the weekday label from the data
				// instead of a fixed "today" label.
				JSONObject future1 = future.getJSONObject(1);
				trendWeek2.setText(valueOrPlaceholder(future1.getString("week"))); 
				trendDate2.setText(valueOrPlaceholder(formatDate(future1.getString("date"))));
				trendType2.setText(valueOrPlaceholder(future1.getString("weather"))); 
				trendIcon2Day.setBackgroundResource(getResources().getIdentifier("weather_"+future1.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp2.setText(valueOrPlaceholder(future1.getString("temperature"))); 
				trendIcon2Night.setBackgroundResource(getResources().getIdentifier("weather_"+future1.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				
				JSONObject future2 = future.getJSONObject(2);
				trendWeek3.setText(valueOrPlaceholder(future2.getString("week"))); 
				trendDate3.setText(valueOrPlaceholder(formatDate(future2.getString("date"))));
				trendType3.setText(valueOrPlaceholder(future2.getString("weather"))); 
				trendIcon3Day.setBackgroundResource(getResources().getIdentifier("weather_"+future2.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp3.setText(valueOrPlaceholder(future2.getString("temperature"))); 
				trendIcon3Night.setBackgroundResource(getResources().getIdentifier("weather_"+future2.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				
				JSONObject future3 = future.getJSONObject(3);
				trendWeek4.setText(valueOrPlaceholder(future3.getString("week"))); 
				trendDate4.setText(valueOrPlaceholder(formatDate(future3.getString("date"))));
				trendType4.setText(valueOrPlaceholder(future3.getString("weather"))); 
				trendIcon4Day.setBackgroundResource(getResources().getIdentifier("weather_"+future3.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp4.setText(valueOrPlaceholder(future3.getString("temperature"))); 
				trendIcon4Night.setBackgroundResource(getResources().getIdentifier("weather_"+future3.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				
				JSONObject future4 = future.getJSONObject(4);
				trendWeek5.setText(valueOrPlaceholder(future4.getString("week"))); 
				trendDate5.setText(valueOrPlaceholder(formatDate(future4.getString("date"))));
				trendType5.setText(valueOrPlaceholder(future4.getString("weather"))); 
				trendIcon5Day.setBackgroundResource(getResources().getIdentifier("weather_"+future4.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp5.setText(valueOrPlaceholder(future4.getString("temperature"))); 
				trendIcon5Night.setBackgroundResource(getResources().getIdentifier("weather_"+future4.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				

				JSONObject future5 = future.getJSONObject(5);
				trendWeek6.setText(valueOrPlaceholder(future5.getString("week"))); 
				trendDate6.setText(valueOrPlaceholder(formatDate(future5.getString("date"))));
				trendType6.setText(valueOrPlaceholder(future5.getString("weather"))); 
				trendIcon6Day.setBackgroundResource(getResources().getIdentifier("weather_"+future5.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp6.setText(valueOrPlaceholder(future5.getString("temperature"))); 
				trendIcon6Night.setBackgroundResource(getResources().getIdentifier("weather_"+future5.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));

				JSONObject future6 = future.getJSONObject(6);
				trendWeek7.setText(valueOrPlaceholder(future6.getString("week"))); 
				trendDate7.setText(valueOrPlaceholder(formatDate(future6.getString("date"))));
				trendType7.setText(valueOrPlaceholder(future6.getString("weather"))); 
				trendIcon7Day.setBackgroundResource(getResources().getIdentifier("weather_"+future6.getJSONObject("weather_id").getString("fa"), "drawable", this.context.getPackageName()));
				trendTemp7.setText(valueOrPlaceholder(future6.getString("temperature"))); 
				trendIcon7Night.setBackgroundResource(getResources().getIdentifier("weather_"+future6.getJSONObject("weather_id").getString("fb"), "drawable", this.context.getPackageName()));
				 
			}else{
				// A non-200 weather code leaves the weather views as they were; the air-quality
				// half below still runs.
				Log.e(logTag, "weather error_code:"+weatherJson.getString("reason"));
				Toast.makeText(context, weatherJson.getString("reason"), Toast.LENGTH_LONG).show();
			}
			
			// Checked independently of the weather code, so air data can render even when the
			// weather half failed.
			String pm10ErrCode = pm10Json.getString("resultcode");
			if(pm10ErrCode.equals("200")){
				JSONArray pm10Array = pm10Json.getJSONArray("result"); 
				// Only the first entry of the result array is used.
				JSONObject pm10 = pm10Array.getJSONObject(0);
				airQualityIndex.setText(pm10.getString("AQI"));
				int index = 0;
				try{
					// Maps the AQI to its band: 75 falls in 51–100 and sets the second label. A
					// negative value matches no band and leaves the old label. If getInt fails,
					// the raw text is shown and index stays 0, which puts the marker at the bar's
					// left edge.
					index = pm10.getInt("AQI");  
						if (index <= 50 && index >= 0) {
							airQualityLevel.setText("优");
						}							
						if (index <= 100 && index >= 51) {
							airQualityLevel.setText("良");
						}
						if (index <= 150 && index >= 101) {
							airQualityLevel.setText("轻度污染");
						}
						if (index <= 200 && index >= 151) {
							airQualityLevel.setText("中度污染");
						}
						if (index <= 300 && index >= 201) {
							airQualityLevel.setText("重度污染");
						}
						if (index > 300) {
							airQualityLevel.setText("严重污染");
						}
					
				}catch(Exception e){
					airQualityLevel.setText(valueOrPlaceholder(pm10.getString("AQI")));
				}
				
				// The bar is measured to its natural width, and its full width is treated as AQI
				// 500.
				airIndicator.measure(measureSpecWidth, measureSpecHeight);
				this.airIndicatorScale = (float)airIndicator.getMeasuredWidth()/500;  		
				airIndexIndicator=(ImageView) rootView.findViewById(R.id.weather_air_index_indicator);
				airIndexIndicator.measure(measureSpecWidth, measureSpecHeight);
				indicatorHalfWidth = airIndexIndicator.getMeasuredWidth() / 2;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) airIndexIndicator.getLayoutParams();
				
				// The left margin is the AQI times the scale; an AQI above 500 places the marker
				// past the bar's end.
				layoutParams.setMargins((int)(index*airIndicatorScale), 0,0,0);
				airIndexIndicator.setLayoutParams(layoutParams);
				
				pm25Text.setText(valueOrPlaceholder(pm10.getString("PM2.5")));
				pm10Text.setText(valueOrPlaceholder(pm10.getString("PM10")));
				no2Text.setText(valueOrPlaceholder(pm10.getString("NO2"))); 
				so2Text.setText(valueOrPlaceholder(pm10.getString("SO2")));
				coText.setText(valueOrPlaceholder(pm10.getString("AQI")));
				o3Text.setText(valueOrPlaceholder(pm10.getString("O3")));
				
			}else{
				Log.e(logTag, "weather error_code:"+pm10Json.getString("reason"));
				Toast.makeText(context, pm10Json.getString("reason"), Toast.LENGTH_LONG).show();
			}
	}	catch(JSONException ex){
		Log.e(logTag, "Weather JSONException",ex);
	}
		
		// Reached after any caught JSONException too, so a pull gesture always stops its animation
		// here.
		if(isRefreshing){
			isRefreshing = false;
			pullRefreshScrollView.onRefreshComplete();
		} 
	}
	
	/**
	 * Null becomes the sunny text "晴". The value is saved for the next launch, and the background
	 * is picked by the first keyword found, so order matters: "多云转晴" contains "晴" and gets the
	 * sunny background, and "雷阵雨" skips the rain branch because it contains "雷". Text matching no
	 * keyword gets the last background.
	 */
	public void applyWeatherType(String weatherType) {
		currentWeatherType = weatherType == null ? "晴" : weatherType;
		Preferences.putString(weatherTypeKey, currentWeatherType);
		if (currentWeatherType.contains("晴")) {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_qing_bg);
		} else if (currentWeatherType.contains("云")) {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_duoyun_bg);
		} else if (currentWeatherType.contains("阴")) {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_ying_bg);
		} else if (currentWeatherType.contains("雨") && !currentWeatherType.contains("雷")) {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_yu_bg);
		} else if (currentWeatherType.contains("雷")) {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_leiyu_bg);
		} else {
			bodyLayout.setBackgroundResource(R.drawable.weather_body_xue_bg);
		}
	}
	
	/**
	 * Assigned in inflateViews and used by the refresh callbacks to end the pull animation.
	 */
	PullToRefreshScrollView pullRefreshScrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.context = getActivity();
		Preferences.init(context);
		if (rootView == null) {
			inflateViews(inflater);
			// Restores the last saved background before any data arrives; a null stored value
			// falls back to the sunny background.
			applyWeatherType(Preferences.getString(weatherTypeKey));
		}
		
		// A reused rootView may still be attached to the previous container, and adding a view
		// that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		
		// Registered once per fragment instance, and paired with the unregister in onDestroy.
		if (receiver == null) {
		receiver=new ReceiveBroadCast(this);
		intentFilter=new IntentFilter();
		intentFilter.addAction("com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity");
		context.registerReceiver(receiver, intentFilter);
		}

		return rootView;

	}
	

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreateView so the activity context stops delivering to
		// this fragment.
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Static nested class that holds an explicit reference to the fragment whose city it changes.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver { 
		final WeatherMainFragment fragment;

		public ReceiveBroadCast(WeatherMainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the extra equals "ok". The new city is set without trimming; the
			// title and saved city change only after renderWeather gets a 200 result.
			String action=intent.getStringExtra("com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity");
			if (action!=null&&action.equals("ok")) {
				fragment.cityName = intent.getStringExtra("com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity_cityName");
				fragment.loadWeather();
			
			}
		}
	}
}
