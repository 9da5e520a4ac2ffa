/*
 * Lets a page loader fill a list, end its refresh, and show data or failure.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * What a page loader may do with the list that asked it for data.
 */
public interface DataListView {
    DataListAdapter getAdapter();

    void setPullLoadEnable(boolean enable);

    void setRefreshTime(String time);

    void updateRefreshTime();

    /**
     * Shows the loaded data; the flag decides whether the footer is shown.
     */
    void showData(boolean showFooter);

    void showFailure();

    void showRefreshProgress(int height);

    void stopRefresh();
}
