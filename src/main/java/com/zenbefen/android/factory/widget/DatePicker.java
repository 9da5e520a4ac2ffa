/*
 * Builds one wheel whose rows are date objects made from today's year, month (from 1) and day plus
 * the row number, and reports each row change to one listener. init fills the list, hands it to a
 * StringWheelAdapter and wires the wheel's change event to change(). change() looks up the wheel's
 * current row in the same list, so the list and the wheel's rows share indexes and must stay the
 * same length. A drag on the wheel or a call to setCurrentItem both reach the listener, but only
 * when the row actually changes.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One wheel of days, from today on for a year; row 0 is today. Tells its listener the row and its
 * year, month (from 1), day and day of week.
 */
public class DatePicker extends LinearLayout {
    /**
     * Row count: row i is built with offset i, so the rows run from 0 to 365.
     */
    private static final int DAYS = 366;

    private WheelView newDays;
    private ArrayList<DateObject> dateList;
    private OnChangeListener onChangeListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Today is read once, when the picker is built; the rows do not move on if the day changes
        // while the picker lives.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to pass months 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateList = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            dateList.add(new DateObject(year, month, day, i));
        }
        newDays = new WheelView(context);
        newDays.setLayoutParams(new LayoutParams(Util.parseSize320(120), LayoutParams.WRAP_CONTENT));
        // 10 is the width in characters the wheel measures itself for, not a count of rows.
        newDays.setAdapter(new StringWheelAdapter(dateList, 10));
        // Five rows show: the current one, two above it and two below.
        newDays.setVisibleItems(5);
        newDays.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                change();
            }
        });
        addView(newDays);
    }

    /**
     * A change made here also reaches the listener. An index out of range, or the current index,
     * changes nothing, because this wheel is never made cyclic.
     */
    public void setCurrentItem(int index) {
        newDays.setCurrentItem(index);
    }

    public int getCurrentItemIndex() {
        return newDays.getCurrentItem();
    }

    /** {year, month, day} of row index, or null past the rows. */
    public int[] getCustomItem(int index) {
        if (index < 0 || index >= dateList.size()) {
            return null;
        }
        DateObject d = dateList.get(index);
        return new int[]{d.getYear(), d.getMonth(), d.getDay()};
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Runs on every row change of the wheel and does nothing without a listener. The row is read
     * back from the wheel, so it is the new row.
     */
    private void change() {
        if (onChangeListener != null) {
            DateObject d = dateList.get(newDays.getCurrentItem());
            onChangeListener.onChange(newDays.getCurrentItem(), d.getYear(), d.getMonth(), d.getDay(), d.getWeek());
        }
    }

    public interface OnChangeListener {
        void onChange(int wheel_index_position, int year, int month, int day, int dayofweek);
    }
}
