/*
 * Lays out two cyclic wheels, hours then minutes, side by side in a LinearLayout and reports the
 * selection to a single listener. init fills a 24-row hour list and a 60-row minute list of
 * DateObject values that start from the current clock time, then builds one WheelView over each
 * list. When either wheel moves, its listener writes the wheel's new value into the shared
 * Calendar and calls change. change passes both wheel indices, plus the values read back from the
 * lists at those indices, to the OnChangeListener.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {
	
	private WheelView hours;
	private WheelView mins;
	/**
	 * Calendar.getInstance() runs when the view is created, so the starting rows follow the clock
	 * at that moment; later wheel moves set its hour or minute field.
	 */
	private Calendar calendar = Calendar.getInstance();
	private final int MARGIN_RIGHT = 15;
	private OnChangeListener onChangeListener;
	private ArrayList<DateObject> hourList;
	private ArrayList<DateObject> minuteList;
	/**
	 * Reused as a loop variable in init; each pass makes a new object, so the lists hold distinct
	 * entries and the field ends on the last minute row.
	 */
	private DateObject dateObject;
	
	public TimePicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public TimePicker(Context context) {
		super(context);
		this.init(context);
	}
	
	private void init(Context context){
		
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = calendar.get(Calendar.MINUTE);
		
		hourList = new ArrayList<DateObject>();
		minuteList = new ArrayList<DateObject>();
		
		// Values count up from the start hour and go round the clock. A start hour of 22 gives the
		// rows 22, 23, 0 … 21.
		for(int i = 0; i < 24; i++){
			// Hour rows pass -1 for the minute and true for the flag; the minute rows below do the
			// reverse.
			dateObject = new DateObject(startHour+i, -1, true);
			hourList.add(dateObject);
		}
		// The minute rows count up the same way. A start minute of 50 gives the rows 50 … 59, 0 … 49.
		for(int i = 0; i < 60; i++){
			dateObject = new DateObject(-1, startMinute+i, false);
			minuteList.add(dateObject);
		}
		
		
		hours = new WheelView(context);
		LayoutParams params =  new LayoutParams(Util.parseSize320(40), LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the 15 gap between the wheels is not passed through
		// Util.parseSize320 the way the width is.
		params.setMargins(0, 0, MARGIN_RIGHT, 0);
		hours.setLayoutParams(params);
		hours.setAdapter(new StringWheelAdapter(hourList,24));
		hours.setVisibleItems(5);
		hours.setCyclic(true);
		// Field initializers run before any constructor body, so both listener fields are already
		// non-null when init registers them.
		hours.addChangingListener(onHoursChangedListener);
		addView(hours);
		
		mins = new WheelView(context);
		mins.setLayoutParams(new LayoutParams(Util.parseSize320(40), LayoutParams.WRAP_CONTENT));
		mins.setAdapter(new StringWheelAdapter(minuteList,60));
		mins.setVisibleItems(5);
		mins.setCyclic(true);
		mins.addChangingListener(onMinsChangedListener);
		addView(mins);
	}
	
	public void setHourCurrentItem(int index_hour){
		// Any index equal to or above the list size falls back to row 0; for the 24 hour rows, 24
		// or 30 selects row 0, while negative values reach the wheel unchanged.
		if(index_hour>hourList.size()||index_hour==hourList.size()){
			index_hour = 0;
		}
		hours.setCurrentItem(index_hour);
	}
	public void setMinsCurrentItem(int index_mins){
		if(index_mins>minuteList.size()||index_mins==minuteList.size()){
			index_mins = 0;
		}
		mins.setCurrentItem(index_mins);
	}
	public int getHourCurrentItemIndex(){
		return hours.getCurrentItem();
	}
	public int getMinsCurrentItemIndex(){
		return mins.getCurrentItem();
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	/**
	 * Does nothing until setOnChangeListener has stored a listener; the hour and minute it reports
	 * come from the list entries at the current indices, not from calendar.
	 */
	private void change(){
		if(onChangeListener!=null){
			onChangeListener.onChange(hours.getCurrentItem(), mins.getCurrentItem(),getHourOfDay(),getMinute());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public interface OnChangeListener{
		public void onChange(int hourIndex,int minIndex,int hour,int minute);
	}
	
	private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			change();
		}
	};
	
	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};
	
	/**
	 * Reads the value stored in the selected row, an hour of the clock (0 to 23).
	 */
	public int getHourOfDay(){
		// The wheel index picks a row in hourList, so the result depends on the start hour
		// captured in init, not on the index alone.
		return hourList.get(hours.getCurrentItem()).getHour();
	}
	
	public int getMinute(){
		return minuteList.get(mins.getCurrentItem()).getMinute();
	}
}
