/*
 * Lists search results as ModSearchStyle8ResultItem holders over ModSearchStyle8Bean items kept in
 * the base class's items list. Each holder is prepared when created and then filled with its bean
 * and position on every bind. The sign and keyword given to setParams are copied into holders only
 * when the holders are created.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ModSearchStyle8Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle8.R;
import com.zenbefen.android.factory.views.ModSearchStyle8ResultItem;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class ModSearchStyle8ResultAdapter extends BaseSimpleSmartRecyclerAdapter<ModSearchStyle8Bean, ModSearchStyle8ResultItem> {


    private OnClickEffectiveListener listener;
    private String sign;
    private String keyword;
    private Map<String, String> module_data;
    private ArrayList<ModSearchStyle8Bean> subscribeList = new ArrayList<>();
    private ArrayList<ModSearchStyle8Bean> searchList = new ArrayList<>();

    public ModSearchStyle8ResultAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.module_data = module_data;
    }

    public void setVideoPlayListener(OnClickEffectiveListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before rows are created. Holders that already exist keep the values they were
     * given.
     */
    public void setParams(String sign, String keyword) {
        this.sign = sign;
        this.keyword = keyword;
    }

    @Override
    public ModSearchStyle8ResultItem onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = View.inflate(mContext, R.layout.search8_result_item_ui, null);
        ModSearchStyle8ResultItem resultItem = new ModSearchStyle8ResultItem(mContext, itemView);
        // Prepares the holder in a fixed order: assignView first, then sign and keyword, then
        // image size.
        resultItem.assignView();
        resultItem.setParams(sign, keyword);
        resultItem.setImageSize();
        return resultItem;
    }

    @Override
    public void onBindViewHolder(ModSearchStyle8ResultItem holder, int position, boolean isItem) {
        // The holder receives its bean and position, and its listener is attached again, on every
        // bind, because holders are reused.
        holder.setData(items.get(position),position);
        holder.setListener();
    }

    /**
     * Empties the base list and both local lists together.
     */
    @Override
    public void clearData() {
        super.clearData();
        subscribeList.clear();
        searchList.clear();
    }

}
