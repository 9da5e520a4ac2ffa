/*
 * A RecyclerView adapter for saved sites. The label joins the remark name and the site name,
 * placeholder rows use grey text, and the icon comes straight from the bean. A row tap passes the
 * SiteBean to the listener set by setOnItemClickListener. Drag and swipe reorder or remove entries
 * in the shared items list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.interfaces.ItemTouchHelperAdapter;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.LogUtil;

import java.util.Collections;

/**
 * desc   :地点信息提供类
 */
public class AlwaysUsedSiteAdapter extends BaseSimpleSmartRecyclerAdapter<SiteBean, RVBaseViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The row click calls this without a null check, so setOnItemClickListener must be called
     * before any row can be tapped.
     */
    private OnClickEffectiveListener clickEffectiveListener;
    /**
     * Stored by setOnItemEditListener.
     */
    private OnClickEffectiveListener itemEditEffectiveListener;

    public AlwaysUsedSiteAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_always_used_site,parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        SiteBean siteBean = items.get(position);
        // With a remark, the label reads remark, three spaces, then the name; for example "Home"
        // and "Park Rd" give "Home   Park Rd". With no remark, only the name is shown.
        if(Util.isEmpty(siteBean.getSiteRemarkName())){
            holder.setTextView(R.id.tv_favourite_site_name, siteBean.getSiteName());
        }else {
            holder.setTextView(R.id.tv_favourite_site_name, siteBean.getSiteRemarkName() + "   " + siteBean.getSiteName());
        }
        // Placeholder rows get grey text (0xff999999) and real sites dark text (0xff333333). Both
        // branches run so recycled rows are reset.
        if (siteBean.isPlaceholder()){
            holder.setTexColor(R.id.tv_favourite_site_name, 0xff999999);

        }else {
            holder.setTexColor(R.id.tv_favourite_site_name, 0xff333333);
        }

        // The bean's icon resource is used as given, with no fallback for 0.
        ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction), siteBean.getSiteIcon());
        holder.setOnClickListener(R.id.mod_map_rl_item_root, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                LogUtil.e("hoge", "点击了某项");
                clickEffectiveListener.setObject(siteBean);
                clickEffectiveListener.onClickEffective(view);
            }
        });
    }


    public void setOnItemClickListener(OnClickEffectiveListener onClickEffectiveListener) {
        this.clickEffectiveListener = onClickEffectiveListener;
    }


    public void setOnItemEditListener(OnClickEffectiveListener onClickEffectiveListener) {
        this.itemEditEffectiveListener = onClickEffectiveListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //移动
        Collections.swap(items, fromPosition, toPosition);
        //刷新
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        //删除
        items.remove(position);
        //刷新
        notifyItemRemoved(position);
    }
}
