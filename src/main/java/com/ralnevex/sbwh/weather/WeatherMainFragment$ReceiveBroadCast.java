package com.ralnevex.sbwh.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherMainFragment$ReceiveBroadCast extends BroadcastReceiver { 
	final WeatherMainFragment fragment;

	public WeatherMainFragment$ReceiveBroadCast(WeatherMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a broadcast whose extra equals "ok" triggers a reload, using the city name carried
		// in the intent.
		String action=intent.getStringExtra("com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity");
		if (action!=null&&action.equals("ok")) {
			fragment.cityName = intent.getStringExtra("com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity_cityName");
			fragment.loadWeather();
			
		}
	}
}
