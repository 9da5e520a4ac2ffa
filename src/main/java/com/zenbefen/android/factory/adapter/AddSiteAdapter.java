/*
 * A RecyclerView adapter for site rows. Each row shows a name, an address, an icon, a
 * current-location marker and a favourite star. Tapping the star sends a favourite request through
 * FavorSiteUtil and redraws the star from the state the server returns. Tapping the row hands the
 * SiteBean to the listener set by setItemClickListener. The ItemTouchHelperAdapter methods reorder
 * or remove entries in the shared items list and notify the RecyclerView.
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
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.Collections;
import java.util.Map;

/**
 * desc   :地点信息提供类
 */
public class AddSiteAdapter extends BaseSimpleSmartRecyclerAdapter<SiteBean, RVBaseViewHolder> implements ItemTouchHelperAdapter {

    /**
     * This listener may be null; the row click checks for null before using it.
     */
    private OnClickEffectiveListener onClickEffectiveListener;
    /**
     * When true, the favourite star is hidden on every row. Only the two-argument constructor sets
     * it, so it is false otherwise.
     */
    private boolean hideFavourButton;
    /**
     * sign and moduleData are only read by favourSite, which sends sign and the map parsed from
     * moduleData's "api" entry with the favourite request.
     */
    private String sign;
    private Map<String, String> moduleData;

    public AddSiteAdapter(Context mContext) {
        super(mContext);
    }

    public AddSiteAdapter(Context mContext, boolean hideFavourButton) {
        super(mContext);
        this.hideFavourButton =hideFavourButton;
    }

    public AddSiteAdapter(Context mContext, String sign, Map<String, String> moduleData) {
        super(mContext);
        this.sign=sign;
        this.moduleData=moduleData;
    }

    public AddSiteAdapter(Context mContext, Map<String, String> moduleData) {
        super(mContext);
        this.moduleData=moduleData;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_site,parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        SiteBean siteBean = items.get(position);
        holder.setTextView(R.id.mod_map_tv_site_name, siteBean.getSiteName());
        holder.setTextView(R.id.tv_location_detail_info, siteBean.getSiteAddress());
        // An icon of 0 means the site has no icon of its own, so the default location icon is
        // used.
        if (siteBean.getSiteIcon()==0){
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction), R.drawable.mod_map_icon_location);

        }else {
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction), siteBean.getSiteIcon());
        }

        // Both branches set the marker because holders are reused, and a row must not keep the
        // previous site's marker.
        if(siteBean.isCurrentLocation()){
            holder.setVisibility(R.id.iv_current_location,true);
        }else{
            holder.setVisibility(R.id.iv_current_location,false);
        }

        if(siteBean.isFavoured()){
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.mod_map_is_favourite), R.drawable.mod_map_icon_favourited);

        }else{
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.mod_map_is_favourite), R.drawable.mod_map_icon_favourite);

        }
        // Visibility is set on every bind so the hideFavourButton flag applies to recycled rows as
        // well.
        holder.setVisibility(R.id.mod_map_is_favourite,!hideFavourButton);
        holder.setOnClickListener(R.id.mod_map_is_favourite, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The lambda captures this bind's bean and holder, so the star that gets updated
                // is the one that was tapped.
                favourSite(siteBean,holder);
            }
        });
        holder.setOnClickListener(R.id.mod_map_rl_site_content, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (onClickEffectiveListener != null){
                    // The bean is attached before the callback runs, so the listener can read
                    // which site was tapped.
                    onClickEffectiveListener.setObject(siteBean);
                    onClickEffectiveListener.onClickEffective(view);
                }
            }
        });

    }




    public void setItemClickListener(OnClickEffectiveListener onClickEffectiveListener) {
        this.onClickEffectiveListener = onClickEffectiveListener;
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
    /**
     * 收藏网点
     */
    private void favourSite(SiteBean object, RVBaseViewHolder holder) {
        // The bean's favoured flag and the star are updated only from the bean the server returns
        // on success. On failure nothing changes.
        FavorSiteUtil.favorActionNet(mContext, sign, ConfigureUtils.toMap(moduleData.get("api")), object, new FavorSiteUtil.OnFavorAction() {
            @Override
            public void onSuccess(SiteBean siteBean) {
                if(siteBean.isFavoured()){
                    object.setFavoured(true);
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.mod_map_is_favourite), R.drawable.mod_map_icon_favourited);
                }else{
                    object.setFavoured(false);
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.mod_map_is_favourite), R.drawable.mod_map_icon_favourite);

                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
