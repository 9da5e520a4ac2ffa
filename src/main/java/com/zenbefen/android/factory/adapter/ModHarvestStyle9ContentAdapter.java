/*
 * Feeds a RecyclerView of Harvest9ItemBean content rows. It uses each item's cssid directly as the
 * view type and builds the matching Harvest9ContentViewHolder class by reflection. Binding hands
 * the holder the shared module data, sign, class name and subscribe-label flag, then the item.
 * View type 100 (SUBSCRIBE_TYPE) gets its own footer holder class.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.views.Harvest9BaseHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class ModHarvestStyle9ContentAdapter extends BaseSimpleSmartRecyclerAdapter<Harvest9ItemBean, Harvest9BaseHolder> {
    private Map<String, String> module_data;
    private String sign;
    private String className;
    private boolean showSubscribeTextView = true;
    /**
     * This is the cssid that selects Harvest9ContentFooterViewHolder; getViewHolder compares it
     * after converting it to int.
     */
    public static final String SUBSCRIBE_TYPE = "100";

    public ModHarvestStyle9ContentAdapter(Context mContext, Map<String, String> module_data, String sign, String className) {
        super(mContext);
        this.module_data = module_data;
        this.sign = sign;
        this.className = className;
    }

    /**
     * The flag is read at bind time, so set it before rows bind.
     */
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
        // A non-empty cssid is parsed and used unchanged as the view type, so "3" gives 3. An
        // empty cssid gives 2, which matches the fallback holder class.
        if (!TextUtils.isEmpty(item.getCssid())) {
            return Integer.parseInt(item.getCssid());
        } else {
            return 2;
        }
    }

    @Override
    public Harvest9BaseHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Harvest9BaseHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position,isItem);
        onBindViewHolderAction(holder, position);

    }

    public void onBindViewHolderAction(Harvest9BaseHolder holder, int position) {
        // The setup order is the same as in ModHarvestStyle9Adapter, minus the video listener. An
        // exception stops the remaining steps for that row and is only printed.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Harvest9BaseHolder getViewHolder(ViewGroup parent, int viewType) {
        // Type 100 first tries the footer class. Every type then tries Harvest9ContentViewHolder
        // plus the type, such as Harvest9ContentViewHolder3, and finally falls back to
        // Harvest9ContentViewHolder2.
        Harvest9BaseHolder viewHolder = null;
        if(viewType == ConvertUtils.toInt(SUBSCRIBE_TYPE)){
            viewHolder = (Harvest9BaseHolder)getInstance("com.zenbefen.android.factory.views.Harvest9ContentFooterViewHolder", new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext,parent});
        }
        if(viewHolder==null){
            viewHolder = (Harvest9BaseHolder) getInstance("com.zenbefen.android.factory.views." + "Harvest9ContentViewHolder" + viewType, new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        }
        if(viewHolder==null) {
            viewHolder = (Harvest9BaseHolder) getInstance("com.zenbefen.android.factory.views.Harvest9ContentViewHolder2", new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        }
        return viewHolder;
    }

    public Object getInstance(String className, Class[] ts, Object[] args) {
        Object obj = null;
        try {
            // Any lookup or construction failure is printed and yields null, which moves
            // getViewHolder on to its next candidate.
            obj = Class.forName(className).getConstructor(ts).newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
