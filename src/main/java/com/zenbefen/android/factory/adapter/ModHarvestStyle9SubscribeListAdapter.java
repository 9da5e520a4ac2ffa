package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constants.ModuleData;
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
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;
import java.util.Map;

public class ModHarvestStyle9SubscribeListAdapter extends BaseSimpleSmartRecyclerAdapter<SubscribeBean, RVBaseViewHolder> {
    private String sign;
    /**
     * When true, the list holds the user's own subscriptions, so a successful toggle from the
     * button drops the row.
     */
    private boolean isMy;
    private String className;
    /**
     * Configured caption for the subscribed state. When empty, `showSubscribeView` uses a string
     * resource instead; `subscriptionCopy` plays the same part for the unsubscribed state.
     */
    private String subscribedCopy;
    private String subscriptionCopy;
    private Map<String, String> module_data;
    /**
     * Divider height in dp and divider color, filled by `initLine`. Both stay 0 when the config
     * gives no matching entry.
     */
    private float lineHeight;
    private int lineColor;

    public ModHarvestStyle9SubscribeListAdapter(Context mContext, String sign, boolean isMy, String className) {
        super(mContext);
        this.sign = sign;
        this.isMy = isMy;
        this.className = className;
        module_data = ConfigureUtils.getModuleData(sign);
        subscribedCopy = ConfigureUtils.getMultiValue(module_data, "attrs/subscribedCopy", "");
        subscriptionCopy = ConfigureUtils.getMultiValue(module_data, "attrs/subscriptionCopy", "");
        initLine();
    }

    /**
     * Parses "attrs/allListLine" as semicolon-separated key:value pairs. For example,
     * "color:#E2E2E2;height:0.5" sets `lineColor` from the parsed color and sets `lineHeight` to
     * 0.5. An empty config splits into one empty entry, which is skipped for having fewer than two
     * parts. Unknown keys are ignored.
     */
    private void initLine() {
        String data = ConfigureUtils.getMultiValue(module_data, "attrs/allListLine", "");
        String[] lineData = data.split(";");
        if (lineData.length == 0) return;
        for (String str : lineData) {
            String[] valueData = str.split(":");
            if (valueData.length < 2) continue;

            if (TextUtils.equals(valueData[0], "color")) {
                lineColor = ConfigureUtils.parseColor(valueData[1]);
            } else if (TextUtils.equals(valueData[0], "height")) {
                lineHeight = ConvertUtils.toFloat(valueData[1]);
            }
        }

    }

    @Override
    public int getAdapterItemViewType(int position) {
        SubscribeBean bean = items.get(position);
        boolean isOutLink = bean.getOutlink().startsWith("http://") || bean.getOutlink().startsWith("https://");

        return isOutLink ? 1 : 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Type 1 uses `layout1` and everything else uses `layout0`. Both layouts must contain the
        // avatar, name and line views that every bind touches.
        View view = viewType == 1 ?
                LayoutInflater.from(mContext).inflate(R.layout.harvest9_subscribe_list_item_layout1, parent, false) :
                LayoutInflater.from(mContext).inflate(R.layout.harvest9_subscribe_list_item_layout0, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, List<Object> payloads) {
        int start = getStart();
        // Header and footer positions are skipped. A payload bind only redraws the subscribe
        // button, from `items` offset by `start`.
        if (!isHeader(position) && !isFooter(position)) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                showSubscribeView(holder, items.get(position - start));

            }
        }
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, final boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final SubscribeBean subscribeBean = items.get(position);

        holder.setImageView(R.id.harvest9_subscribe_list_civ, subscribeBean.getIndexpic(), SizeUtils.dp2px(44), SizeUtils.dp2px(44), ImageLoaderUtil.default_avatar);
        holder.setTextView(R.id.harvest9_subscribe_list_name_tv, subscribeBean.getName());
        // The divider is restyled on every bind for both row types. Its layout params are cast to
        // `LinearLayout.LayoutParams`, so the line's parent in both layouts must be a
        // `LinearLayout`.
        View line = holder.retrieveView(R.id.line);
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) line.getLayoutParams();
        lineLp.height = SizeUtils.dp2px(lineHeight);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(lineColor);
        if (getItemViewType(position) == 0) {
            // An empty brief hides the whole brief container. Setting it visible again in the
            // other branch matters because holders are recycled.
            if (TextUtils.isEmpty(subscribeBean.getBrief())) {
                holder.setVisibiity(R.id.harvest9_subscribe_list_brief_ll, false);
            } else {
                holder.setVisibiity(R.id.harvest9_subscribe_list_brief_ll, true);
                holder.setTextView(R.id.harvest9_subscribe_list_brief_tv, subscribeBean.getBrief());
            }
            // Read on every bind with "0" as the default. The count is shown unless the config
            // turns it into true.
            boolean listHiddenFocus = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/listHiddenFocus", "0"), false);
            if (listHiddenFocus) {
                Util.setVisibility(holder.retrieveView(R.id.harvest9_subscribe_list_num_tv), View.GONE);
            } else {
                // Builds the follower count text from the fan number plus a fixed suffix, for
                // example 12 gives "12人关注".
                String fansNumText = subscribeBean.getFans_num() + "人关注";
                holder.setTextView(R.id.harvest9_subscribe_list_num_tv, fansNumText);
                Util.setVisibility(holder.retrieveView(R.id.harvest9_subscribe_list_num_tv), View.VISIBLE);
            }
            showSubscribeView(holder, subscribeBean);
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("id", subscribeBean.getSite_id());
                    bundle.putString("sort_id", subscribeBean.getSort_id());
                    String lm_user_center = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, "harvest", "");
                    if (TextUtils.isEmpty(lm_user_center)) {
                        Go2Util.startDetailActivity(mContext, sign, "ModHarvestStyle9UserCenter", null, bundle);
                    } else {
                        Go2Util.goTo(mContext, "", lm_user_center, "", bundle);
                    }
                }
            });

            holder.retrieveView(R.id.harvest9_subscribe_list_subscribe_tv).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    bundle.putString("className", className);
                    bundle.putString("id", subscribeBean.getSite_id());
                    bundle.putBoolean("isSubsbried", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
                    SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                        @Override
                        public void startSubscribe(boolean isSubscribe) {

                        }

                        @Override
                        public void subscribeError(boolean isSubscribe, String msg) {

                        }

                        @Override
                        public void subscribeSuccess(boolean isSubscribe, String msg) {
                            // Only the "my subscriptions" list reacts to success. The other lists
                            // leave the row and its button as they are.
                            if (isMy) {

                                // The row's current index is looked up, since earlier rows may
                                // have been removed after this listener was bound.
                                int index = items.indexOf(subscribeBean);
                                if (index < 0) return;
                                items.remove(index);
                                notifyItemRemoved(index);
                                // After the removal, every remaining row is rebound so their
                                // displayed data and listeners reflect the shortened list.
                                notifyItemRangeChanged(0, getAdapterItemCount());
                            }

                        }
                    });

                }
            });
        } else {
            // Link rows get only this tap handler and no subscribe button binding; the link opens
            // through `Go2Util` with no title or bundle.
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goTo(mContext, null, subscribeBean.getOutlink(), null, null);
                }
            });

        }
    }

    private void showSubscribeView(RVBaseViewHolder holder, SubscribeBean subscribeBean) {
        // "0" or an empty value means not subscribed. That state uses the configured or resource
        // caption, and the module's button color with "#FD5056" as its default, for both the text
        // and the background shape.
        if (TextUtils.equals("0", subscribeBean.getIs_subscribe()) || Util.isEmpty(subscribeBean.getIs_subscribe())) {

            holder.setTextView(R.id.harvest9_subscribe_list_subscribe_tv, TextUtils.isEmpty(subscriptionCopy) ? ResourceUtils.getString(R.string.harvest_unsubscribe) : subscriptionCopy);
            holder.setTexColor(R.id.harvest9_subscribe_list_subscribe_tv, ModuleData.getButtonBgColor(ConfigureUtils.getModuleData(sign), "#FD5056"));
            holder.retrieveView(R.id.harvest9_subscribe_list_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ModuleData.getButtonBgColor(ConfigureUtils.getModuleData(sign), "#FD5056")));


        } else {
            // Subscribed state: gray text, with a lighter gray passed as the background shape's
            // color.
            holder.setTextView(R.id.harvest9_subscribe_list_subscribe_tv, TextUtils.isEmpty(subscribedCopy) ? ResourceUtils.getString(R.string.harvest_subscribe) : subscribedCopy);
            holder.setTexColor(R.id.harvest9_subscribe_list_subscribe_tv, ColorUtil.getColor("#FF999999"));
            holder.retrieveView(R.id.harvest9_subscribe_list_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ColorUtil.getColor("#FFE2E2E2")));

        }
    }

}
