/*
 * Binds map search results, drawing each SiteBean row as one of three layouts chosen by its type.
 * A bus station shows chips for the lines passing through it, and a bus line shows its terminals
 * and service times. Any other type is drawn as a shop with address, distance, opening hours, a
 * favourite toggle and enterprise option links. All three share one inflated layout, and each
 * branch switches section visibility so a recycled holder shows only the part for its new item.
 * Taps on the favourite icon, the go button and the row root go to a login-guarded favourite
 * request, goClickListener and rootClickListener respectively.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModWisdomMapStyle1Activity;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSiteAdapter extends BaseSimpleSmartRecyclerAdapter<SiteBean,RVBaseViewHolder> {

    /**
     * Receives the bound SiteBean through setObject just before onClickEffective when the go
     * button is tapped; left null, the tap does nothing.
     */
    private OnClickEffectiveListener goClickListener;
    /**
     * Follows the same contract as goClickListener, but for taps on the whole row.
     */
    private OnClickEffectiveListener rootClickListener;
    /**
     * Passed unchanged to the login flow and to the favourite request.
     */
    private String sign;
    /**
     * Handed only to FavorSiteUtil.favorActionNet when toggling a favourite.
     */
    private Map<String, String> apiData;

    public SearchSiteAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext);
        this.sign = sign;
        this.apiData = api_data;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean autoViewHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map_search_result_style1, parent, false);
        return new RVBaseViewHolder(view);
    }

    public void setGoClickListener(OnClickEffectiveListener listener) {
        this.goClickListener = listener;
    }

    public void setItemClickListener(OnClickEffectiveListener listener) {
        this.rootClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean autoViewHolder) {
        super.onBindViewHolder(holder, position, autoViewHolder);
        final SiteBean siteBean = items.get(position);
        // type 1: bus station, type 2: bus line, otherwise: shop / store
        if(siteBean.getType() == 1) {
            // Every branch sets the section visibilities because holders are reused; without this,
            // a station row recycled from a shop row would still show the shop block.
            holder.setVisibility(R.id.ll_bus_station, View.VISIBLE);
            holder.setVisibility(R.id.ll_bus_line, View.GONE);
            holder.setVisibility(R.id.rl_shop_store, View.GONE);
            holder.setVisibility(R.id.al_enterprise_option_list, View.GONE);
            holder.setVisibility(R.id.mod_map_rl_go, View.VISIBLE);
            holder.setVisibility(R.id.iv_favourite_state, View.INVISIBLE);

            holder.setTextView(R.id.tv_bus_station_name, siteBean.getSiteName());
            AutoItemLayout autoItemLayout = (AutoItemLayout) holder.retrieveView(R.id.al_bus_station_contains_bus_line);
            // Chips are rebuilt from scratch on each bind; skipping removeAllViews would append a
            // recycled row's old line chips to the new ones.
            autoItemLayout.removeAllViews();
            List<BusBean> busLines = siteBean.getContainBusLines();
            for (BusBean busBean : busLines) {
                TextView textView = new TextView(mContext);
                textView.setText(busBean.getBusLineName());
                textView.setTextColor(0xFF006FFF);
                // Each chip gets 2 dp padding and 10 dp top and right margins, and its background
                // is the text's blue at alpha 0x14 (about 8% opacity) with 5 dp rounded corners.
                int SMALL_PADDING = SizeUtils.dp2px(2);

                textView.setPadding(SMALL_PADDING, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int MARGIN = SizeUtils.dp2px(10);
                layoutParams.setMargins(0, MARGIN, MARGIN, 0);
                textView.setLayoutParams(layoutParams);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SizeUtils.dp2px(5));
                gradientDrawable.setColor(0x14006FFF);
                textView.setBackground(gradientDrawable);
                autoItemLayout.addView(textView);
            }

            // A distance that converts to 0 hides the label rather than showing a zero distance.
            if (ConvertUtils.toDouble(siteBean.getDistance()) == 0) {
                holder.setVisibility(R.id.tv_distance2me, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_distance2me, View.VISIBLE);
                holder.setTextView(R.id.tv_distance2me, "距你" + MapStyle1Util.getShowDistance(siteBean.getDistance()));
            }

        }else if(siteBean.getType() == 2) {
            // Type-2 items must be BusBean instances, since the same element is read again and
            // cast here.
            BusBean busBean = (BusBean) items.get(position);
            holder.setVisibility(R.id.ll_bus_station, View.GONE);
            holder.setVisibility(R.id.ll_bus_line, View.VISIBLE);
            holder.setVisibility(R.id.rl_shop_store, View.GONE);
            holder.setVisibility(R.id.al_enterprise_option_list, View.GONE);
            holder.setVisibility(R.id.mod_map_rl_go, View.GONE);
            holder.setVisibility(R.id.iv_favourite_state, View.INVISIBLE);

            // For example, line name 5 with start point A and end point B is shown as 5(A-B).
            holder.setTextView(R.id.item_tv_bus_line, busBean.getBusLineName() + "(" + busBean.getStartPoint() + "-" + busBean.getEndPoint() + ")");
            holder.setTextView(R.id.item_tv_start_time, busBean.getStartServiceTime());
            holder.setTextView(R.id.item_tv_end_time, busBean.getEndServiceTime());
        }else {
            holder.setVisibility(R.id.ll_bus_station, View.GONE);
            holder.setVisibility(R.id.ll_bus_line, View.GONE);
            holder.setVisibility(R.id.rl_shop_store, View.VISIBLE);
            holder.setVisibility(R.id.mod_map_rl_go, View.VISIBLE);
            holder.setVisibility(R.id.iv_favourite_state, View.VISIBLE);

            holder.setTextView(R.id.mod_map_tv_site_name, siteBean.getSiteName());
            holder.setTextView(R.id.mod_map_detailed_address, siteBean.getSiteAddress());

            // Follows the same zero-distance rule as the station branch, with the text prefixed by
            // 距你: .
            if (ConvertUtils.toDouble(siteBean.getDistance()) == 0) {
                holder.setVisibility(R.id.mod_map_tv_distance, false);
            } else {
                holder.setVisibility(R.id.mod_map_tv_distance, true);
                holder.setTextView(R.id.mod_map_tv_distance, "距你: " + MapStyle1Util.getShowDistance(siteBean.getDistance()));
            }
            // Opening hours are shown only when non-empty; otherwise the label is hidden so a
            // recycled row cannot keep a previous shop's hours.
            if (!Util.isEmpty(siteBean.getBusinessHours())) {
                holder.setTextView(R.id.tv_business_hours, "营业中: " + siteBean.getBusinessHours());
                holder.setVisibility(R.id.tv_business_hours, true);
            } else {
                holder.setVisibility(R.id.tv_business_hours, false);
            }
            if (siteBean.isFavoured()) {
                ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_state), R.drawable.mod_map_icon_favourited);
            } else {
                ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_state), R.drawable.mod_map_icon_favourite);
            }

            // The enterprise option list is the only section this branch does not reset above;
            // showEnterpriseOption sets its visibility itself.
            showEnterpriseOption(holder, siteBean);
        }

        // Registered for every row type. When no user is logged in, the favourite request waits
        // until the login flow reports success; otherwise it is sent immediately.
        holder.setOnClickListener(R.id.iv_favourite_state, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!MemberManager.isUserLogin()) {
                    LoginUtil.getInstance(mContext).goLogin(sign, ModWisdomMapStyle1Activity.class.getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            favourSite(siteBean, holder);
                        }
                    });
                } else {
                    favourSite(siteBean, holder);
                }
            }
        });

        holder.setOnClickListener(R.id.mod_map_rl_go, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (goClickListener != null) {
                    goClickListener.setObject(siteBean);
                    goClickListener.onClickEffective(v);
                }
            }
        });

        holder.setOnClickListener(R.id.mod_map_rl_search_result_root, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Writes the inherited selected field with the tapped row's current adapter
                // position before the row listener is notified.
                selected = holder.getAdapterPosition();
                if (rootClickListener != null) {
                    rootClickListener.setObject(siteBean);
                    rootClickListener.onClickEffective(v);
                }
            }
        });
    }

    /**
     * Sends the toggle request through FavorSiteUtil and, on success, copies the returned favoured
     * flag onto the bound bean. It then rebinds only that row, so the icon swaps between the
     * favourited and unfavourited images. A failure leaves both the bean and the icon unchanged.
     */
    private void favourSite(final SiteBean object, final RVBaseViewHolder holder) {
        FavorSiteUtil.favorActionNet(mContext, sign, apiData, object, new FavorSiteUtil.OnFavorAction() {
            @Override
            public void onSuccess(SiteBean siteBean) {
                if (siteBean.isFavoured()) {
                    object.setFavoured(true);
                } else {
                    object.setFavoured(false);
                }
                // getAdapterPosition is read when the response arrives rather than at click time,
                // so the rebind targets the row's position at that moment.
                notifyItemChanged(holder.getAdapterPosition());
            }

            @Override
            public void onFail(String errorStr) {
            }
        });
    }

    /**
     * Builds one icon-and-label view per entry of the site's link field, which is parsed as a JSON
     * array of objects with name, image and url keys. A tap on an option passes its url to
     * Go2Util.goTo. An empty link hides the list.
     */
    private void showEnterpriseOption(RVBaseViewHolder holder, SiteBean object) {
        AutoItemLayout itemLayout = (AutoItemLayout) holder.retrieveView(R.id.al_enterprise_option_list);
        if (Util.isEmpty(object.getLink())) {
            holder.setVisibility(R.id.al_enterprise_option_list, View.GONE);
            return;
        }
        final String link = object.getLink();
        try {
            // Old option views are cleared first because the holder may previously have been bound
            // to another site.
            itemLayout.removeAllViews();
            JSONArray jsonArray = new JSONArray(link);
            for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
                JSONObject item = null;
                // A bad element skips only itself: in [{"name":"A"}, 5] the second entry throws
                // JSONException, and only A is added.
                try {
                    item = jsonArray.getJSONObject(jsonIndex);
                    String title = item.optString("name");
                    String imgUrl = item.optString("image");
                    final String optionLink = item.optString("url");
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_option, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    ImageView imageView = view.findViewById(R.id.map_iv_site_icon);
                    // Icons are requested at 24 dp square.
                    ImageLoaderUtil.loadingImg(mContext, imgUrl, imageView, Util.dip2px(24), Util.dip2px(24));
                    TextView tv_option_name = view.findViewById(R.id.tv_common_use_site_name);
                    tv_option_name.setText(title);
                    view.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            Go2Util.goTo(mContext, "", optionLink, "", null);
                        }
                    });
                    itemLayout.addView(view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The list is shown even when the array is empty or every element was skipped, in
            // which case it is visible but has no children.
            holder.setVisibility(R.id.al_enterprise_option_list, View.VISIBLE);
        } catch (Exception e) {
            LogUtil.e("hoge", "convert failed:" + e);
            holder.setVisibility(R.id.al_enterprise_option_list, View.GONE);
        }
    }
}
