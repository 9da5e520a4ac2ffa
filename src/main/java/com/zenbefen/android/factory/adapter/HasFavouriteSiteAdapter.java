/*
 * Shows a list of SiteBean places in a RecyclerView in one of two modes chosen by the
 * constructor's type. Mode 0 hides the favourite and go-here buttons and insets each row by 10dp
 * on both sides; any other value shows the favourite button with no inset. Tapping the favourite
 * button opens a bottom pop-up whose confirm action sends a delete request through FavorSiteUtil,
 * using sign and the "api" entry of moduleData. Tapping the row body hands that row's bean to the
 * listener set by setOnItemClickListener. The drag and swipe callbacks reorder or remove entries
 * in the inherited items list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.interfaces.ItemTouchHelperAdapter;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.PopViewUtils;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Collections;
import java.util.Map;

/**
 * 收藏地点列表，这个adapter的数据属性不用
 */

public class HasFavouriteSiteAdapter extends BaseSimpleSmartRecyclerAdapter<SiteBean, RVBaseViewHolder> implements ItemTouchHelperAdapter {

    //当type = 0 时，表示是搜索详情页面的地点数据，这时候，收藏点击没反应
    //当type = 1 时，表示是已收藏，这时候，收藏点击有反应
    private int type = 0;
    /**
     * Only the "api" entry is read, when a delete is confirmed; the two-argument constructor
     * leaves this null, so any mode that shows the favourite button needs the five-argument
     * constructor with a map holding "api".
     */
    private Map<String, String> moduleData;
    /**
     * May stay null, in which case taps on the row body are ignored.
     */
    private OnClickEffectiveListener onItemClickListener;
    private final String sign;
    /**
     * Anchor view handed to PopViewUtils when the delete pop-up is shown; null when built through
     * the two-argument constructor.
     */
    private final View activityView;

    /**
     * Leaves sign, activityView and moduleData null, which fits mode 0, where the favourite button
     * is hidden and its delete path cannot be reached.
     */
    public HasFavouriteSiteAdapter(Context mContext, int type) {
        this(mContext, null, type, null, null);
    }

    public HasFavouriteSiteAdapter(Context mContext, View activityView, int type, String sign, Map<String, String> moduleData) {
        super(mContext);
        this.type = type;
        this.sign = sign;
        this.activityView = activityView;
        this.moduleData = moduleData;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating against parent without attaching gives the root view proper LayoutParams,
        // while the RecyclerView still decides when to attach it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_favourite_site, parent, false);

        //type = 0 时，是搜索结果数据
        if (type == 0) {
            view.findViewById(R.id.mod_map_go_here).setVisibility(View.GONE);
            view.findViewById(R.id.mod_map_is_favourite).setVisibility(View.GONE);
            // The cast requires the content RelativeLayout to sit directly inside a LinearLayout
            // in item_favourite_site; the margins are changed on the existing params object before
            // the view is attached.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) view.findViewById(R.id.mod_map_rl_site_content)).getLayoutParams();
            layoutParams.setMargins(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
        } else {
            view.findViewById(R.id.mod_map_go_here).setVisibility(View.GONE);
            view.findViewById(R.id.mod_map_is_favourite).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) view.findViewById(R.id.mod_map_rl_site_content)).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }

        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Held in a final local so both click listeners below capture this row's bean; they are
        // set again on every bind, so a recycled holder never acts on an earlier bean.
        final SiteBean hasFavouriteSiteBean = items.get(position);

        // Both states are set so a recycled holder does not keep the current-location icon from
        // another row.
        if (hasFavouriteSiteBean.isCurrentLocation()) {
            holder.setVisibility(R.id.iv_current_location, true);
        } else {
            holder.setVisibility(R.id.iv_current_location, false);
        }

        holder.setTextView(R.id.tv_favourite_site_name, hasFavouriteSiteBean.getSiteName());
        holder.setTextView(R.id.tv_location_detail_info, hasFavouriteSiteBean.getSiteAddress());
        holder.setOnClickListener(R.id.mod_map_is_favourite, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.e("hoge", "点击了收藏：type:类型" + type);
                // The pop-up is titled "删除收藏地点"; its confirm callback shows a progress toast and
                // then sends the delete request for this bean through FavorSiteUtil.
                PopViewUtils.showBottomEditCommonUseSite(mContext, activityView, hasFavouriteSiteBean, "删除收藏地点", new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        ToastUtil.showToast(mContext, "正在删除...");
                        FavorSiteUtil.favorActionNet(mContext, sign, ConfigureUtils.toMap(moduleData.get("api")), hasFavouriteSiteBean, null);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.mod_map_rl_site_content, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (onItemClickListener != null) {
                    // The bean is attached before onClickEffective runs, so the listener can read
                    // which place was tapped.
                    onItemClickListener.setObject(hasFavouriteSiteBean);
                    onItemClickListener.onClickEffective(v);
                }
            }
        });

    }

    public void setOnItemClickListener(OnClickEffectiveListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 拖拽交换数据
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the order of items changes; for example fromPosition 2 and toPosition 3 exchange
        // those two entries.
        Collections.swap(items, fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed before notifyItemRemoved so the adapter's count already matches
        // when the RecyclerView reacts to the removal.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
