/*
 * Wraps one RecyclerView with a vertical linear layout manager that fills this frame; callers set
 * the adapter through getRecyclerView. setOnRefreshListener keeps the owner's loader, and showData
 * makes the list visible.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.listener.SwipeRefreshListener;

/**
 * A vertical list for full-page items. The owner loads the data through its refresh listener;
 * showData says it has arrived.
 */
public class SwipeRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private SwipeRefreshListener refreshListener;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the list exists before any setter or getter runs.
     */
    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // The false argument means items run top to bottom, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    /** The data asked for has arrived: the refresh is over. */
    public void showData() {
        // This only sets visibility; the adapter's data is the caller's to update.
        recyclerView.setVisibility(VISIBLE);
    }
}
