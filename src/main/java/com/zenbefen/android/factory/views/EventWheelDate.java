/*
 * Drives three wheel views in a given layout as a year, month and day picker. setPicker loads the
 * year wheel (1970 to 2050) and the month wheel (1 to 12) by position. It then calls setMaxDate to
 * size the day wheel to that month's length. setCyclic and the getters need setPicker to have run
 * first, and the getters return wheel positions as strings.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.modeventbase.R;
import com.zenbefen.android.factory.views.wheelview.NumericWheelAdapter;
import com.zenbefen.android.factory.views.wheelview.WheelView;

import java.util.Calendar;

public class EventWheelDate {
    private View view;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /**
     * Set this before setPicker, which derives textSize from it.
     */
    public int screenheight;
    public int textSize;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public EventWheelDate(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public void setPicker(int year, int month, int day) {
        view.getContext();
        // Integer math, e.g. 1920 gives 19 * 3 = 57.
        textSize = (screenheight / 100) * 3;

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setAdapter(new NumericWheelAdapter(1970, 2050));
        wv_day.setLabel("年");
        wv_day.setCurrentItem(year);

        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_hours.setLabel("月");
        wv_hours.setCurrentItem(month);

        // year is a wheel position, so 5 means 1975; month is passed unchanged because position 0
        // (month 1) matches Calendar's zero-based January.
        setMaxDate(1970 + year, month, day);
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;

    }

    public void setMaxDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // start from the first day so a long current month can't roll over into the next one
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_mins.setAdapter(new NumericWheelAdapter(1, maxDate, "%02d"));
        wv_mins.setLabel("日");
        wv_mins.TEXT_SIZE = textSize;
        // When day is not below maxDate, the wheel falls back to position 1.
        if (day < maxDate) {
            wv_mins.setCurrentItem(day);
        } else {
            wv_mins.setCurrentItem(1);
        }
    }

    public void setCyclic(boolean cyclic) {
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    public String getYear() {
        return String.valueOf(wv_day.getCurrentItem());
    }

    public String getMonth() {
        return String.valueOf(wv_hours.getCurrentItem());
    }

    public String getDay() {
        return String.valueOf(wv_mins.getCurrentItem());
    }
}
