/*
 * SimpleDecoration calls this for each visible row on every draw, counting a
 * SmartRecyclerViewLayout header as row 0, so the lookup should be cheap.
 */
package com.zenbefen.android.factory.views.recyclerview.sticky.listener;

/**
 * Names the group a list position belongs to; null for a position in no group.
 */
public interface GroupListener {
    String getGroupName(int position);
}
