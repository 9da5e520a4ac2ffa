/*
 * Base recycler adapter for map list rows. It keeps click listeners and a map helper that the host
 * sets, for subclasses to use, and makes the favourite icon on each bound row toggle a follow. On
 * a tap, favorBusLine posts the user id and item id to the "follow_bus_site" URL taken from
 * api_data while a progress dialog shows. After a valid reply it flips the item's favoured flag,
 * swaps the icon, updates the local FavorSiteUtil store, rebinds the row and posts the
 * "refresh_my_followed_site" event.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MapItemBaseAdapter extends BaseSimpleSmartRecyclerAdapter<Object, RVBaseViewHolder> {

    protected BaiduMapUtils baiduMapUtils;
    /**
     * API settings from the constructor; favorBusLine resolves its request URL from this map
     * through ConfigureUtils.getUrl.
     */
    protected Map<String, String> api_data;


    /**
     * These listeners are only stored by their setters and are never invoked in this class; they
     * are protected so subclasses can use them.
     */
    protected OnClickEffectiveListener itemClickEffectiveListener;
    protected OnClickEffectiveListener busLineClickListener;
    protected OnClickEffectiveListener busStationClickListener;
    protected OnClickEffectiveListener onNavigationClickEffectiveListener;
    protected OnClickEffectiveListener clearHistoryClickEffectiveListener;
    protected String sign;

    public MapItemBaseAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext);
        this.sign = sign;
        this.api_data = api_data;
    }

    public void setItemClickEffectiveListener(OnClickEffectiveListener itemClickEffectiveListener) {
        this.itemClickEffectiveListener = itemClickEffectiveListener;
    }

    public void setBusLineClickListener(OnClickEffectiveListener busLineClickListener) {
        this.busLineClickListener = busLineClickListener;
    }

    public void setBusStationClickListener(OnClickEffectiveListener busStationClickListener) {
        this.busStationClickListener = busStationClickListener;
    }
    public void setOnNavigationClickEffectiveListener(OnClickEffectiveListener onNavigationClickEffectiveListener) {
        this.onNavigationClickEffectiveListener = onNavigationClickEffectiveListener;
    }
    public void setClearHistoryClickEffectiveListener(OnClickEffectiveListener clearHistoryClickEffectiveListener) {
        this.clearHistoryClickEffectiveListener = clearHistoryClickEffectiveListener;
    }
    public BaiduMapUtils getBaiduMapUtils() {
        return baiduMapUtils;
    }

    public void setBaiduMapUtils(BaiduMapUtils baiduMapUtils) {
        this.baiduMapUtils = baiduMapUtils;
    }

    /**
     * The base bind runs first, then a click handler goes on the favourite icon, so every bound
     * row that has that view gets the toggle. The icon view is looked up from this holder so
     * favorBusLine can swap its image after the request.
     */
    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        holder.setOnClickListener(R.id.iv_favourite_bus_line, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                favorBusLine(holder, position, (ImageView) holder.retrieveView(R.id.iv_favourite_bus_line));
            }
        });
    }

    /**
     * One endpoint serves both follow and unfollow; the client decides which one happened from the
     * item's current isFavoured flag. Example: a SiteBean with favoured=false becomes true after a
     * valid reply, shows map_icon_bus_line_favoured and is passed to FavorSiteUtil.addFavored.
     */
    protected void favorBusLine(final RVBaseViewHolder holder, int position, ImageView ivFavorState) {
        // The progress dialog is dismissed in both the success and the error callback.
        DialogUtil.showProgress(mContext, "正在操作...", false);
        HashMap<String, Object> map = new HashMap();
        map.put("member_id", Variable.SETTING_USER_ID);
        // The item is read at tap time, using the position captured when the row was bound.
        Object object = items.get(position);
        if (object instanceof BusBean.BusLineRealTimeDetails) {
            map.put("id", ((BusBean.BusLineRealTimeDetails) object).getId());
        } else if (object instanceof SiteBean) {
            map.put("id", ((SiteBean) object).getId());
        } else {
            map.put("id", ((SiteBean) object).getId());
        }
        String url = ConfigureUtils.getUrl(api_data, "follow_bus_site");
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                DialogUtil.dismissProgress();
                try {
                    // When the reply is not valid data, nothing changes: not the flag, the icon,
                    // the local store, nor the event.
                    if (!ValidateHelper.isValidData(mContext, result, false)) {
                        return;
                    }
                    // Line details and sites use different FavorSiteUtil calls: lines are added or
                    // removed by id, while sites are passed as whole beans.
                    if (object instanceof BusBean.BusLineRealTimeDetails) {
                        BusBean.BusLineRealTimeDetails busLineRealTimeDetails = (BusBean.BusLineRealTimeDetails) object;
                        if (busLineRealTimeDetails.isFavoured()) {
                            ToastUtil.showToast(mContext, "取消关注成功");
                            busLineRealTimeDetails.setFavoured(false);
                            ThemeUtil.setImageResource(ivFavorState, R.drawable.map_icon_bus_line_favour);
                            FavorSiteUtil.removeFavorSite(busLineRealTimeDetails.getId());
                        } else {
                            busLineRealTimeDetails.setFavoured(true);
                            ToastUtil.showToast(mContext, "关注成功");
                            ThemeUtil.setImageResource(ivFavorState, R.drawable.map_icon_bus_line_favoured);
                            FavorSiteUtil.addFavorSite(busLineRealTimeDetails.getId());
                        }
                        // getAdapterPosition is read here, after the reply, so the rebind targets
                        // the row's current place even if the list shifted during the request.
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        SiteBean siteBean = (SiteBean) object;
                        if (siteBean.isFavoured()) {
                            siteBean.setFavoured(false);
                            ToastUtil.showToast(mContext, "取消关注成功");
                            ThemeUtil.setImageResource(ivFavorState, R.drawable.map_icon_bus_line_favour);
                            FavorSiteUtil.removeFavor(siteBean);
                        } else {
                            siteBean.setFavoured(true);
                            ToastUtil.showToast(mContext, "关注成功");
                            ThemeUtil.setImageResource(ivFavorState, R.drawable.map_icon_bus_line_favoured);
                            FavorSiteUtil.addFavored(siteBean);
                        }
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                    // The event is posted after either kind of item has toggled, in both
                    // directions.
                    EventUtil.getInstance().post("refresh_my_followed_site", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // On a network error only the dialog is closed and the message logged; the item
                // keeps its state.
                DialogUtil.dismissProgress();
                LogUtil.e("hoge", message);
            }
        }, map);
    }


}
