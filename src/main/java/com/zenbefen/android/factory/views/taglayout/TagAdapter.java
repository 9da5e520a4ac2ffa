/*
 * Holds the data behind a flow layout of tags and leaves view creation to subclasses through
 * getView. Every append or clear calls the registered OnDataChangedListener so the layout can
 * rebuild. The list is created lazily on first use. setOnDataChangedListener must be called before
 * any append, clear or notifyDataChanged, because notifyDataChanged calls the listener without
 * checking it.
 */
package com.zenbefen.android.factory.views.taglayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    /**
     * The set of checked positions is returned by reference from getPreCheckedList, so package
     * code can fill it before the layout reads it.
     */
    private HashSet<Integer> mCheckedPosList = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public synchronized void appendData(List<T> datas) {
        appendData(datas, false);
    }

    public synchronized void appendData(T[] datas) {
        appendData(datas, false);
    }

    /**
     * With isClearData true, the new items replace the old ones. Otherwise they go after them, and
     * duplicates are kept.
     */
    public synchronized void appendData(List<T> datas, boolean isClearData) {
        if (mTagDatas == null) {
            mTagDatas = new ArrayList<>();
        }
        if (isClearData) {
            mTagDatas.clear();
        }
        mTagDatas.addAll(datas);
        notifyDataChanged();
    }

    public synchronized void appendData(T[] datas, boolean isClearData) {
        // A null array returns early and the listener is not notified.
        if (datas == null) {
            return;
        }
        if (mTagDatas == null) {
            mTagDatas = new ArrayList<>();
        }
        if (isClearData) {
            mTagDatas.clear();
        }
        // The array is wrapped as a list so it can go through the same addAll path as the List
        // overload.
        ArrayList<T> mDataList = new ArrayList<>(Arrays.asList(datas));
        mTagDatas.addAll(mDataList);
        notifyDataChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public synchronized int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        mOnDataChangedListener.onChanged();
    }

    public synchronized void clear() {
        if (mTagDatas != null) {
            mTagDatas.clear();
        }
        notifyDataChanged();
    }

    /**
     * Before any data has been added, this creates an empty list and returns null. A position
     * outside 0 to getCount()-1 makes List.get throw IndexOutOfBoundsException.
     */
    public synchronized T getItem(int position) {
        if (mTagDatas == null) {
            mTagDatas = new ArrayList<>();
            return null;
        }

        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    interface OnDataChangedListener {
        void onChanged();
    }
}
