/*
 * Feeds a RecyclerView of Harvest9ItemBean rows whose holders are chosen from each item's cssid
 * and built by reflection. getAdapterItemViewType reduces cssid to a view type, getViewHolder
 * turns that type into a holder class name, and onBindViewHolderAction passes the shared module
 * data, sign, class name, subscribe flag and video listener into the holder before the item.
 * Rebinds that carry a payload only refresh subscription data.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.Harvest9BaseHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;

import java.util.List;
import java.util.Map;

public class ModHarvestStyle9Adapter extends BaseSimpleSmartRecyclerAdapter<Harvest9ItemBean, Harvest9BaseHolder> {
    private Map<String, String> module_data;
    private String sign;
    private String className;
    private OnClickEffectiveListener listener;
    private boolean showSubscribeTextView = true;

    /**
     * Header rows get this view type, which lies outside the 0 to 3 range that the cssid mapping
     * yields.
     */
    private int headerCssid = 10000;

    public ModHarvestStyle9Adapter(Context mContext, Map<String, String> module_data, String sign, String className) {
        super(mContext);
        this.module_data = module_data;
        this.sign = sign;
        this.className = className;
    }

    /**
     * The listener is read on each bind, so it must be set before rows bind for it to reach all of
     * them.
     */
    public void setVideoPlayListener(OnClickEffectiveListener listener) {
        this.listener = listener;
    }

    public void setShowSubscribeTextView(boolean showSubscribeTextView) {
        this.showSubscribeTextView = showSubscribeTextView;
    }

    @Override
    public Harvest9BaseHolder getViewHolder(View view) {
        return new Harvest9BaseHolder(mContext, view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        Harvest9ItemBean item = items.get(position);
        if (!TextUtils.isEmpty(item.getCssid())) {
            int cssid = ConvertUtils.toInt(item.getCssid());
            switch (cssid) {
                case 1:
                case 2:
                case 4:
                    return 1;
                case 3:
                    return 2;
                case 5:
                    return 3;
            }
        } else {
            if (item.isColumnHead()) {
                return headerCssid;
            }
        }
        return 0;
    }

    @Override
    public Harvest9BaseHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Harvest9BaseHolder holder, int position, List<Object> payloads) {
        int mStart = getStart();
        // Headers and footers are skipped. An empty payload list means a full bind; otherwise only
        // subscription data is set, on the item at position minus getStart().
        if (!isHeader(position) && !isFooter(position)) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            holder.setSubscribeData(items.get(position - mStart));
        }
    }

    @Override
    public void onBindViewHolder(Harvest9BaseHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position,isItem);
        onBindViewHolderAction(holder, position);
    }

    public void onBindViewHolderAction(Harvest9BaseHolder holder, int position) {
        // Any exception stops the remaining setup for that row and is only printed.
        try {
            Harvest9ItemBean itemObj = items.get(position);
            holder.setSign(sign);
            holder.setClassName(className);
            holder.setShowSubscribeTextView(showSubscribeTextView);
            holder.initView();
            holder.setCssid(itemObj.getCssid());
            holder.setModuleData(module_data);
            holder.setImageSize();
            holder.setData(itemObj);
            holder.resetView();
            //设置视频播放事件
            holder.setVideoListener(listener, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Harvest9BaseHolder getViewHolder(ViewGroup parent, int viewType) {
        // Type 2, for example, tries Harvest9ViewHolder2. If that fails, type 10000 tries
        // Harvest9ViewHolderHeader, and anything still null gets Harvest9ViewHolder1.
        Harvest9BaseHolder viewHolder = null;
        viewHolder = (Harvest9BaseHolder) getInstance("com.zenbefen.android.factory.views." + "Harvest9ViewHolder" + viewType, new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        if (viewHolder == null && viewType == headerCssid) {
            viewHolder = (Harvest9BaseHolder) getInstance("com.zenbefen.android.factory.views.Harvest9ViewHolderHeader", new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        }
        if (viewHolder == null) {
            viewHolder = (Harvest9BaseHolder) getInstance("com.zenbefen.android.factory.views.Harvest9ViewHolder1", new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        }
        return viewHolder;
    }

    public Object getInstance(String className, Class[] ts, Object[] args) {
        Object obj = null;
        try {
            // Needs a public constructor with exactly these parameter types. Any failure is
            // printed and returns null, which getViewHolder treats as a cue to try its next class.
            obj = Class.forName(className).getConstructor(ts).newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
