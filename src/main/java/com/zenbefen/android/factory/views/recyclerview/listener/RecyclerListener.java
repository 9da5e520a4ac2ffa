/*
 * Adds getAdapter to the smart list's calls, so a loader can put its page into the adapter and
 * then tell the list to show it.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

/**
 * What a page loader may do with the list that asked it for data.
 */
public interface RecyclerListener extends SmartRecyclerListener {
    RecyclerView.Adapter getAdapter();
}
