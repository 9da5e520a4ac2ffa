/*
 * Binds map-module list rows to RecyclerView holders: saved or searched places and bus lines,
 * stations along a line, real-time arrival entries and tag chips. The type and viewID fields
 * decide everything. onCreateViewHolder inflates a layout from them and, for type 0 or 1, rewrites
 * viewID. onBindViewHolder then walks an if/else chain on the same two values. Each branch casts
 * items.get(position) to the bean class its layout expects, so the data must match the layout. Row
 * clicks hand the bean to inherited listener fields through setObject; type 2 rows nest a second
 * MapItemAdapter.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every instance is configured once by its constructor, but viewID can still change inside
 * onCreateViewHolder. Holders created later therefore see the rewritten value.
 */
public class MapItemAdapter extends MapItemBaseAdapter {
    /**
     * Stays -1 unless the five-argument constructor sets it. Then 0 and 1 force the favourite-site
     * layout, and 2 selects the bus-line card branch in onBindViewHolder.
     */
    private int type = -1;
    /**
     * Holds only the view most recently inflated by onCreateViewHolder, which wraps it in a holder
     * straight away; binding never reads this field.
     */
    private View itemView;
    /**
     * Layout resource id used both to inflate rows and as the main selector in onBindViewHolder.
     * Zero makes onCreateViewHolder fall back to item_favourite_site while leaving this field at
     * zero.
     */
    private int viewID;

    /**
     * Leaves type at -1, so inflation and binding depend on viewID alone. The type 2 branch builds
     * its nested adapter this way.
     */
    public MapItemAdapter(Context mContext, String sign, Map<String, String> apiData, int viewID) {
        super(mContext, sign, apiData);
        this.viewID = viewID;
    }

    /**
     * Adds a type on top of viewID. With type 0 or 1, the viewID given here is replaced as soon as
     * the first holder is created.
     */
    public MapItemAdapter(Context mContext, String sign, Map<String, String> api_data, int type, int viewID) {
        super(mContext, sign, api_data);
        this.type = type;
        this.viewID = viewID;
    }


    /**
     * Must run before binding whenever type is 0 or 1, because it is the point where viewID
     * becomes item_favourite_site for the binding chain.
     */
    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean old) {
        if (type == 0) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_favourite_site, parent, false);
            viewID = R.layout.item_favourite_site;
        } else if (type == 1) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_favourite_site, parent, false);
            viewID = R.layout.item_favourite_site;
        } else {
            // Logs the requested layout id; zero means none was given and the favourite-site
            // layout is used.
            LogUtil.e("hoge", "加载的ViewID:" + viewID);
            if (viewID != 0) {
                itemView = LayoutInflater.from(mContext).inflate(viewID, parent, false);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_favourite_site, parent, false);
            }
        }

        return new RVBaseViewHolder(itemView);
    }

    /**
     * The branch order matters: map_item_more_bus is tested first, then type 0 or search history,
     * then type 2, then the remaining layout ids. For example, type 1 with item_favourite_site
     * matches none of the earlier tests and ends in the final SiteBean branch.
     */
    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean old) {
        // Lets the base adapter do its own binding work first; every branch below then overwrites
        // only the views of its own layout.
        super.onBindViewHolder(holder, position, old);

        if (viewID == R.layout.map_item_more_bus) {
            // Rows of this layout must be BusLineRealTimeDetails, or the cast throws
            // ClassCastException. The distance here is shown in kilometres.
            BusBean.BusLineRealTimeDetails details = (BusBean.BusLineRealTimeDetails) items.get(position);
            holder.setTextView(R.id.tv_arrive_time, "14:48到达");
            holder.setTextView(R.id.tv_remain_time, "剩余" + details.getArriveNearestSiteRemainDistanceSpendTime() + "分钟");
            holder.setTextView(R.id.tv_remain_count_and_distance, details.getNearestBusArriveNearestSiteRemainCount()
                    + "站·" + details.getNearestBusArriveNearestSiteRemainDistance() + "公里");
        } else {
            // With type 0, viewID is already item_favourite_site. So the search-history path below
            // runs only for other types whose viewID is item_search_history.
            if (type == 0 || viewID == R.layout.item_search_history) {
                // This cast runs before the BusBean check below, so every row here must be a
                // SiteBean. A BusBean row gets past it only when it is also a SiteBean instance.
                final SiteBean siteBean = (SiteBean) items.get(position);
                if (viewID == R.layout.item_search_history) {
                    //直接设置text。
                    if (items.get(position) instanceof BusBean) {
                        BusBean busBean = (BusBean) items.get(position);
                        ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                R.drawable.map_icon_bus_line);
                        holder.setTextView(R.id.tv_favourite_site_name, busBean.getBusLineName());
                        holder.setTextView(R.id.tv_location_detail_info, busBean.getStartPoint() + "-" + busBean.getEndPoint());
                    } else {
                        holder.setTextView(R.id.tv_favourite_site_name, siteBean.getSiteName());
                        // Site type 1 is drawn as a bus station listing the lines it serves; any
                        // other value is drawn as a plain location with its address.
                        if (siteBean.getType() == 1) {
                            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                    R.drawable.map_bus_station_style);
                            holder.setTextView(R.id.tv_location_detail_info, siteBean.getBusContainBusLineString());
                        } else {
                            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                    R.drawable.mod_map_icon_location);
                            holder.setTextView(R.id.tv_location_detail_info, siteBean.getSiteAddress());

                        }
                    }
                } else if (viewID == R.layout.item_favourite_site) {//判断真实数据加载或者占位数据加载，加载的数据不相同。
                    //判断类型。
                    SiteBean site = (SiteBean) items.get(position);
                    if (items.get(position) instanceof BusBean) {
                        final BusBean busBean = (BusBean) items.get(position);
                        // A placeholder bus entry shows only the clear-history control and keeps
                        // the site content invisible, so it still takes up its space in the row.
                        if (busBean.isPlaceHolder()) {
                            holder.setVisibility(R.id.clear_history_layout, true);
                            holder.setVisibility(R.id.mod_map_rl_site_content, View.INVISIBLE);
                        } else {
                            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                    R.drawable.map_icon_bus_line);
                            holder.setVisibility(R.id.clear_history_layout, false);
                            holder.setVisibility(R.id.mod_map_rl_site_content, true);
                            holder.setTextView(R.id.tv_favourite_site_name, busBean.getBusLineName());
                            holder.setTextView(R.id.tv_location_detail_info, busBean.getStartPoint() + "-" + busBean.getEndPoint());
                        }
                        // Bus-line rows never offer the go-here control, placeholder or not.
                        holder.setVisibility(R.id.mod_map_go_here, false);
                    } else {
                        // Site rows reset all three areas explicitly, because a recycled holder
                        // may last have shown a placeholder or a bus line.
                        holder.setVisibility(R.id.clear_history_layout, View.GONE);
                        holder.setVisibility(R.id.mod_map_go_here, View.VISIBLE);
                        holder.setVisibility(R.id.mod_map_rl_site_content, true);
                        holder.setTextView(R.id.tv_favourite_site_name, siteBean.getSiteName());
                        if (siteBean.getType() == 1) {
                            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                    R.drawable.map_bus_station_style);
                            holder.setTextView(R.id.tv_location_detail_info, siteBean.getBusContainBusLineString());
                        } else {
                            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.map_iv_loaction),
                                    R.drawable.mod_map_icon_location);
                            holder.setTextView(R.id.tv_location_detail_info, site.getSiteAddress());

                        }
                    }
                }

                //前往该点
                holder.setOnClickListener(R.id.mod_map_go_here, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        if (onNavigationClickEffectiveListener != null) {
                            onNavigationClickEffectiveListener.setObject(siteBean);
                            onNavigationClickEffectiveListener.onClickEffective(view);
                        }
                    }
                });

                //前往该条公交或者站点；
                holder.setOnClickListener(R.id.mod_map_rl_site_content, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        if (siteBean instanceof BusBean) {
                            if (busLineClickListener != null) {
                                busLineClickListener.setObject((BusBean) siteBean);
                                busLineClickListener.onClickEffective(view);
                            }
                        } else {
                            if (busStationClickListener != null) {
                                busStationClickListener.setObject(siteBean);
                                busStationClickListener.onClickEffective(view);
                            }
                        }
                    }
                });
                //添加收藏
                holder.setOnClickListener(R.id.mod_map_is_favourite, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        ToastUtil.showToast(mContext, "收藏该历史记录");
                    }
                });
                // Hands the row's bean to the clear-history listener; for a placeholder BusBean
                // row this is the placeholder itself.
                holder.setOnClickListener(R.id.clear_history_layout, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        if (clearHistoryClickEffectiveListener != null) {
                            clearHistoryClickEffectiveListener.setObject(siteBean);
                            clearHistoryClickEffectiveListener.onClickEffective(view);
                        }
                    }
                });
            } else if (type == 2) {
                // A type 2 row is a whole bus line. Its real-time entries are shown in a
                // horizontal nested list inside the row.
                final BusBean busBean = (BusBean) items.get(position);

                holder.setTextView(R.id.item_tv_bus_line, busBean.getBusLineName() + "(" + busBean.getStartPoint() + "-" + busBean.getEndPoint() + ")");

                holder.setTextView(R.id.item_tv_start_time, busBean.getStartServiceTime());
                holder.setTextView(R.id.item_tv_end_time, busBean.getEndServiceTime());

                holder.setTextView(R.id.item_tv_bus_site_name, busBean.getCurrentNearestSiteName());
                // Passed straight through as text, so the getter already returns the formatted
                // distance.
                holder.setTextView(R.id.item_tv_site_distance2me, busBean.getCurrentMeDistance2NearestSite());

                ArrayList<BusBean.BusLineRealTimeDetails> busLineDetails = busBean.getBusLineRealTimeDetailsArrayList();

                final SmartRecyclerViewLayout distanceLayout = (SmartRecyclerViewLayout) holder.retrieveView(R.id.item_sml_bus_distance2_site_detail_list);

                distanceLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                // The nested adapter uses the four-argument constructor, so its type is -1. Its
                // rows therefore bind through the item_bus_distance2_site_detail branch of this
                // same method.
                BaseSimpleSmartRecyclerAdapter<Object, RVBaseViewHolder> adapter = new MapItemAdapter(
                        mContext, sign, api_data, R.layout.item_bus_distance2_site_detail);
                distanceLayout.setAdapter(adapter);
                // Appended after setAdapter, so the nested adapter already belongs to the layout
                // when the data arrives.
                adapter.appendData(busLineDetails);

                //没有数据的时候；
                distanceLayout.setEmpty_tip("等待首站发车");
                distanceLayout.showSuccess();
            } else if (viewID == R.layout.item_bus_distance2_site_detail) {
                BusBean.BusLineRealTimeDetails details = (BusBean.BusLineRealTimeDetails) items.get(position);
                // Only entries in service show the countdown. Others hide it and show the waiting
                // text instead. The distance here is in metres, unlike the more-bus layout.
                if (details.isBusiness()) {
                    holder.setVisibility(R.id.ll_real_time_bus, true);
                    holder.setVisibility(R.id.tv_wait_business, false);
                    //时间
                    holder.setTextView(R.id.item_tv_remain_time, details.getArriveNearestSiteRemainDistanceSpendTime());

                    holder.setTextView(R.id.item_tv_remain_site_and_distance, details.getNearestBusArriveNearestSiteRemainCount() +
                            "站·" + details.getNearestBusArriveNearestSiteRemainDistance()
                            + "米");
                } else {
                    holder.setVisibility(R.id.ll_real_time_bus, false);
                    holder.setVisibility(R.id.tv_wait_business, true);
                }
            } else if (viewID == R.layout.item_bus_line_pass_station) {
                // All rows of this layout must be SiteBean, both for this cast and for the raw
                // list cast in the click handler.
                final SiteBean bean = (SiteBean) items.get(position);
                // Only the first station shows the grey top segment.
                if (position == 0) {
                    holder.setVisibility(R.id.vw_top_grey, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.vw_top_grey, View.GONE);
                }
                //判断是否是最近站；
                if (bean.isClosest2me()) {
                    // The nearest station gets a blue "(最近)" suffix rendered through
                    // Html.fromHtml, plus its own marker icon in place of the normal one.
                    TextView tv_site_name = (TextView) holder.retrieveView(R.id.tv_site_name);
                    tv_site_name.setText(Html.fromHtml(bean.getSiteName() + "<font color=\"#34A6F9\">(最近)</font>"));
                    holder.setVisibility(R.id.iv_bus_line_pass_station_nearest, true);
                    holder.setVisibility(R.id.iv_bus_line_pass_station, false);
                } else {
                    holder.setTextView(R.id.tv_site_name, bean.getSiteName());
                    holder.setVisibility(R.id.iv_bus_line_pass_station_nearest, false);
                    holder.setVisibility(R.id.iv_bus_line_pass_station, true);
                }
                //判断是否需要选择站点；
                if (bean.isSelectThisStation()) {
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_select),
                            R.drawable.map_icon_map_selected);
                } else {
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_select),
                            R.drawable.map_icon_map_select);
                }
                // A favoured station shows its state text instead of the select icon, so it cannot
                // be selected from this row.
                if (bean.isFavoured()) {
                    holder.setVisibility(R.id.tv_selected_state, View.VISIBLE);
                    holder.setVisibility(R.id.iv_select, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_selected_state, View.GONE);
                    holder.setVisibility(R.id.iv_select, View.VISIBLE);
                }
                //选中该站点，其余站点取消选中
                holder.setOnClickListener(R.id.iv_select, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        // Relies on every item being a SiteBean; the unchecked cast itself does
                        // nothing at runtime, but the loop variable assignment throws for any
                        // other item.
                        for (SiteBean site : (java.util.List<SiteBean>) (java.util.List) items) {
                            site.setSelectThisStation(false);
                        }
                        bean.setSelectThisStation(true);
                        // Rebinds every row, so the previously selected station switches back to
                        // the unselected icon.
                        notifyDataSetChanged();
                    }
                });
            } else if (viewID == R.layout.item_real_time_bus_details_style3) {
                final BusBean busBean = (BusBean) items.get(position);
                holder.setTextView(R.id.tv_bus_line_name, busBean.getBusLineName());
                holder.setTextView(R.id.item_tv_bus_line_endPoint, "开往 " + busBean.getEndPoint());

                //收藏
                if (busBean.isFavoured()) {
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line),
                            R.drawable.map_icon_bus_line_favoured);
                } else {
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line),
                            R.drawable.map_icon_bus_line_favour);
                }
                // The whole row opens the bus-line detail screen for this bean.
                holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        WisdomMap1Go2Util.goBusLineDetail(mContext, busBean);
                    }
                });
            } else if (viewID == R.layout.item_real_time_bus_details_style4) {
                // Each entry may chain a second one through getBusLineRealTimeDetails, which feeds
                // the next-bus text below.
                final BusBean.BusLineRealTimeDetails details = (BusBean.BusLineRealTimeDetails) items.get(position);
                holder.setTextView(R.id.tv_bus_line_name, details.getBusLineName());
                holder.setTextView(R.id.item_tv_bus_line_endPoint, "开往 " + details.getTargetPosition());
                // Out of service shows the first and last service times; in service splits on the
                // remaining stop count.
                if (details.isBusiness()) {
                    //最近公交
                    //最近一辆车
                    if (Integer.parseInt(details.getNearestBusArriveNearestSiteRemainCount()) < 0) {
                        //等待首站发车；
                        holder.setVisibility(R.id.rl_business_bus, View.INVISIBLE);
                        holder.setVisibility(R.id.tv_wait_start_service, View.VISIBLE);

                        holder.setVisibility(R.id.tv_next_bus, View.INVISIBLE);
                        holder.setTextView(R.id.tv_wait_start_service, "等待发车");
                    } else {
                        holder.setVisibility(R.id.tv_wait_start_service, View.GONE);
                        holder.setVisibility(R.id.rl_business_bus, View.VISIBLE);
                        // For example, a count of "3" and a time of "5" skip this branch and show
                        // "5分钟·3站".
                        if (Integer.parseInt(details.getNearestBusArriveNearestSiteRemainCount()) < 1) {
                            //即将到站
                            holder.setVisibility(R.id.rl_bus_arrowed3, true);
                            //最近一辆车
                            holder.setVisibility(R.id.rl_bus_detail3, View.INVISIBLE);
                        } else {
                            //剩余时间和剩余站数
                            holder.setTextView(R.id.map_style1_tv_bus_arrawed,
                                    details.getArriveNearestSiteRemainDistanceSpendTime() + "分钟·" +
                                            details.getNearestBusArriveNearestSiteRemainCount() + "站");
                            holder.setVisibility(R.id.rl_bus_arrowed3, View.INVISIBLE);
                            holder.setVisibility(R.id.rl_bus_detail3, View.VISIBLE);
                        }
                        // The next-bus line is written only when a second real-time entry is
                        // chained onto this one; otherwise tv_next_bus is hidden.
                        if (details.getBusLineRealTimeDetails() != null) {
                            holder.setVisibility(R.id.tv_next_bus, View.VISIBLE);
                            holder.setTextView(R.id.tv_next_bus,
                                    "下辆 " + details.getBusLineRealTimeDetails().getArriveNearestSiteRemainDistanceSpendTime() + "分钟·" +
                                            details.getBusLineRealTimeDetails().getNearestBusArriveNearestSiteRemainCount() + "站");
                        } else {
                            holder.setVisibility(R.id.tv_next_bus, View.INVISIBLE);
                        }
                    }
                } else {
                    // Hides the in-service block and the next-bus text, and reuses
                    // tv_wait_start_service for the service hours.
                    holder.setVisibility(R.id.rl_business_bus, View.INVISIBLE);

                    //下辆车
                    holder.setVisibility(R.id.tv_next_bus, View.INVISIBLE);
                    holder.setVisibility(R.id.tv_wait_start_service, View.VISIBLE);
                    //首站 末站
                    holder.setTextView(R.id.tv_wait_start_service, "首" + details.getStartServiceTime() + "  末"
                            + details.getEndServiceTime());

                }
            } else if (viewID == R.layout.item_string) {
                TextView tv_tab = (TextView) holder.retrieveView(R.id.tv_tab);
                // Only BusBean and BusLineRealTimeDetails items get text; any other item leaves
                // tv_tab as it was.
                if (items.get(position) instanceof BusBean) {
                    tv_tab.setText(((BusBean) items.get(position)).getBusLineName());
                } else if (items.get(position) instanceof BusBean.BusLineRealTimeDetails) {
                    tv_tab.setText(((BusBean.BusLineRealTimeDetails) items.get(position)).getBusLineName());
                }
                // The same blue at full alpha for the text and at alpha 0x14 for the background.
                tv_tab.setTextColor(0xff006fff);
                tv_tab.setBackgroundColor(0x14006fff);
                tv_tab.setPadding(SizeUtils.dp2px(2f), SizeUtils.dp2px(2f), SizeUtils.dp2px(2f), SizeUtils.dp2px(2f));
                // Casting to LinearLayout.LayoutParams requires tv_tab's parent to be a
                // LinearLayout; the 13dp right margin spaces the chips apart.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_tab.getLayoutParams();
                layoutParams.setMargins(0, 0, SizeUtils.dp2px(13f), 0);
            } else if (items.get(position) instanceof SiteBean) {
                SiteBean site = (SiteBean) items.get(position);
                holder.setVisibility(R.id.clear_history_layout, false);
                holder.setVisibility(R.id.mod_map_go_here, true);
                holder.setVisibility(R.id.mod_map_rl_site_content, true);
                // The current-location marker is set both ways, so a recycled holder never keeps a
                // stale marker.
                if (site.isCurrentLocation()) {
                    //是否当前位置
                    holder.setVisibility(R.id.iv_current_location, true);
                } else {
                    holder.setVisibility(R.id.iv_current_location, false);
                }
                holder.setTextView(R.id.tv_favourite_site_name, site.getSiteName());
                holder.setTextView(R.id.tv_location_detail_info, site.getSiteAddress());
            }
        }
    }
}
