/*
 * A DatePicker under its own type: both constructors pass straight through and nothing is
 * overridden, so it behaves as DatePicker does.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The day wheel of the vote form's end time: the event module's {@link DatePicker}.
 */
public class EventVotingDatePicker extends DatePicker {

    public EventVotingDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventVotingDatePicker(Context context) {
        super(context);
    }
}
