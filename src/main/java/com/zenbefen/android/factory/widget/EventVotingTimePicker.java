/*
 * A TimePicker under its own type: both constructors pass straight through and nothing is
 * overridden, so it behaves as TimePicker does.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hour and minute wheels of the vote form's end time: the event module's {@link TimePicker}.
 */
public class EventVotingTimePicker extends TimePicker {

    public EventVotingTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventVotingTimePicker(Context context) {
        super(context);
    }
}
