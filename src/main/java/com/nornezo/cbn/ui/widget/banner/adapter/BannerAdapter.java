/*
 * Base adapter for Banner pages. It keeps its own list of items, hands creation and binding to
 * subclasses through onCreateHolder and onBindView, and attaches a click handler to each bound
 * page that reports the item and its position.
 */
package com.nornezo.cbn.ui.widget.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.ui.widget.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的数据与页面：子类创建页面视图并绑定数据；点击页面交给 OnBannerListener
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * This adapter owns the list. Both the constructor and setDatas copy the caller's list into
     * it.
     */
    protected List<T> mDatas = new ArrayList<>();
    private OnBannerListener<T> listener;

    public BannerAdapter(List<T> datas) {
        // A null list leaves the adapter empty instead of failing.
        if (datas != null) mDatas.addAll(datas);
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // The item is captured when the page is bound, so a click reports that item and position
        // even if the list is replaced later.
        T data = mDatas.get(position);
        onBindView(holder, data, position, getRealCount());
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks,
            // and none fires while it is null.
            if (listener != null) listener.OnBannerClick(data, position);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the same size as getItemCount. Banner uses this count for looping and the indicator.
     */
    public int getRealCount() {
        return mDatas.size();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void setDatas(List<T> datas) {
        // A null list becomes an empty list, and the copy is followed by a full-change
        // notification.
        mDatas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setOnBannerListener(OnBannerListener<T> listener) {
        this.listener = listener;
    }
}
