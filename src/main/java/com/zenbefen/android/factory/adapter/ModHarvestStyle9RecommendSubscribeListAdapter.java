/*
 * Binds `SubscribeBean` rows into a recommendation list, showing an avatar, a name, a brief and a
 * subscribe button whose text and colors follow the row's subscribe state. Binding with a payload
 * goes only through `showSubscribeView`, so the button can be redrawn without rebinding the whole
 * row. Tapping the row opens a user-center screen, either through the route configured under
 * "harvest" in `module_go_map` or through a fallback detail activity. Tapping the button passes
 * the `sign`, the class name, the site id and the current state to
 * `SubscribeActionUtil.goSubscribe`.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;

public class ModHarvestStyle9RecommendSubscribeListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    /**
     * Module sign, passed both to the fallback detail activity and in the subscribe bundle;
     * `className` goes only into the subscribe bundle.
     */
    private String sign;
    private String className;
    public ModHarvestStyle9RecommendSubscribeListAdapter(Context mContext,String sign,String className) {
        super(mContext);
        this.sign=sign;
        this.className=className;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        // The layout is inflated against `parent` without attaching it, so the parent's layout
        // params apply and the RecyclerView still does the attaching itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.harvest9_recommend_subscribe_list_item_layout, parent, false);

        return new RVBaseViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, List<Object> payloads) {
        // `start` is the count of leading positions not backed by `items`; the payload path
        // subtracts it to index into the list.
        int start = getStart();
        if (!isHeader(position) && !isFooter(position)) {
            // With no payloads the row gets a full bind. Any payload is treated as a state change,
            // and only the button is redrawn, without reloading the avatar or resetting listeners.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                showSubscribeView(holder, (SubscribeBean) items.get(position - start));

            }
        }


    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final SubscribeBean subscribeBean=(SubscribeBean) items.get(position);
        // Avatar is requested at 44dp by 44dp, with the default avatar image as the placeholder.
        holder.setImageView(R.id.harvest9_recommend_subscribe_list_civ,subscribeBean.getIndexpic(),SizeUtils.dp2px(44),SizeUtils.dp2px(44),ImageLoaderUtil.default_avatar);
        holder.setTextView(R.id.harvest9_recommend_subscribe_list_name_tv,subscribeBean.getName());
        holder.setTextView(R.id.harvest9_recommend_subscribe_list_brief_tv,subscribeBean.getBrief());
        showSubscribeView(holder, subscribeBean);
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("id",subscribeBean.getSite_id());
                bundle.putString("sort_id",subscribeBean.getSort_id());
                // A non-empty "harvest" route in the module go map wins. An empty one falls back
                // to the "ModHarvestStyle9UserCenter" detail screen for this sign. Both paths get
                // the same id and sort_id bundle.
                String lm_user_center = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, "harvest", "");
                if (TextUtils.isEmpty(lm_user_center)) {
                    Go2Util.startDetailActivity(mContext,sign, "ModHarvestStyle9UserCenter",null,bundle);
                } else {
                    Go2Util.goTo(mContext,"",lm_user_center,"",bundle);
                }
            }
        });

        holder.retrieveView(R.id.harvest9_recommend_subscribe_list_subscribe_tv).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                bundle.putString("className", className);
                bundle.putString("id",subscribeBean.getSite_id());
                // The row's current `is_subscribe` value is converted to a boolean and sent under
                // the key "isSubsbried". The receiving side must read that exact key.
                bundle.putBoolean("isSubsbried",ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
                SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                    @Override
                    public void startSubscribe(boolean isSubscribe) {

                    }

                    @Override
                    public void subscribeError(boolean isSubscribe, String msg) {

                    }

                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String msg) {

                    }
                });

            }
        });
    }

    private void showSubscribeView(RVBaseViewHolder holder, SubscribeBean subscribeBean) {
        // A value of "0" or an empty value counts as not subscribed. Any other value, for example
        // "1", shows the subscribed state.
        if (TextUtils.equals("0",subscribeBean.getIs_subscribe())||Util.isEmpty(subscribeBean.getIs_subscribe())) {

            holder.setTextView(R.id.harvest9_recommend_subscribe_list_subscribe_tv, Variable.subscribe_button_title);
            holder.setTexColor(R.id.harvest9_recommend_subscribe_list_subscribe_tv, Variable.MAIN_COLOR);
            // Both branches build the background with the same dp sizes and a white fill; only the
            // color argument changes, matching the text color of that state.
            holder.retrieveView(R.id.harvest9_recommend_subscribe_list_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f),Color.WHITE,SizeUtils.dp2px(1),Variable.MAIN_COLOR));


        } else {
            holder.setTextView(R.id.harvest9_recommend_subscribe_list_subscribe_tv, Variable.subscribed_button_title);
            holder.setTexColor(R.id.harvest9_recommend_subscribe_list_subscribe_tv, ColorUtil.getColor("#999999"));
            holder.retrieveView(R.id.harvest9_recommend_subscribe_list_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f),Color.WHITE,SizeUtils.dp2px(1),ColorUtil.getColor("#999999")));

        }
    }
}
