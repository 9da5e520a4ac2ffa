/*
 * Adds nothing to CommunityDragGridView: both constructors pass straight to it and nothing is
 * overridden, so this grid behaves as the community screens' grid does.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.CommunityDragGridView;

/**
 * The attachment grid of the event edit screen: the community edit screens' grid, which measures all
 * its rows inside the screen's scroll view.
 */
public class EventDragGridView extends CommunityDragGridView {

    public EventDragGridView(Context context) {
        super(context);
    }

    public EventDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
