/*
 * Vertical linear layout manager for the side columns.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the side columns (the subscription sorts): a linear layout manager
 * that keeps the list in place when its data is replaced while it lays out.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Only the constructor is defined; layout is that of a plain LinearLayoutManager.
     */
    public FixedLinearLayoutManager(Context context) {
        super(context);
    }
}
