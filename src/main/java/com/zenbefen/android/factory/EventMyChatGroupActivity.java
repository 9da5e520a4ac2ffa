/*
 * Shows a list of chat groups with the same ListViewLayout setup as the notice list, but without
 * any network request: each onLoadMore call clears the adapter and fills it with four empty
 * EventDataBean rows. Rows bind no bean fields. Each row gets only the configured card margins and
 * color, and a tap opens the EventChat page. Nothing in this class sets dataIsInView, so every
 * onStart schedules another load that replaces the rows.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊活动
 */

public class EventMyChatGroupActivity extends BaseSimpleActivity implements DataLoadListener {
    private View mContentView;
    private ListViewLayout listViewLayout;
    private MtGroupAdapter mAdapter;
    private List<EventDataBean> dataList;
    private int DEFAULT_COUNT = 20;
    private String notice_title, notice_type;
    private String token;
    private boolean dataIsInView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ModuleData.getListBgColor(module_data));

        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);

        actionBar.setTitle("我的群聊");

        setContentView(mContentView);
        initBaseViews();
        initViews();

        token = "YOUR_USER_TOKEN";
    }

    private void initViews() {

        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        // The list is added at index 0 of the root. Pull-to-load-more stays disabled because
        // onLoadMore never enables it.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data));
        listViewLayout.setListLoadCall(this);
        mAdapter = new MtGroupAdapter();
        listViewLayout.setAdapter(mAdapter);

        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dataIsInView is never set to true here, so this branch runs on every start and rebuilds
        // the four rows after 100 ms.
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean refresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!refresh) {
            offset = adapter.getCount();
        }

        // Placeholder entries until real group data is loaded
        List<EventDataBean> list = new ArrayList<>();
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        // Clearing first keeps the list at exactly four rows, however often this runs and whether
        // or not refresh is true.
        adapter.clearData();
        adapter.appendData((ArrayList) list);
        // The list leaves its loading state right away, since no request is pending.
        listViewLayout.showData(true);
    }

    /**
     * Adapter that stores rows in the base class's items list; besides its constructor it
     * overrides only appendData and getView.
     */
    class MtGroupAdapter extends DataListAdapter {
        private int wid;
        private LinearLayout.LayoutParams params_linear;
        private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",
                0);
        private int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);

        public MtGroupAdapter() {
            // wid is one eighth of the screen width; e.g. a 1080 px wide screen gives 135.
            wid = (int) (Variable.WIDTH * 0.125);
        }

        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MGViewHolder holder;
            if (convertView == null) {
                holder = new MGViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_chatgroup_list_item, null);
                holder.mMainLayout = (RelativeLayout) convertView.findViewById(R.id.event_chatgroup_list_item_main_rl);
                // As with the notice rows, the cast assumes the item's root RelativeLayout sits
                // inside a LinearLayout, and margins apply only when a configured space is
                // positive.
                if (horizontal_space > 0 || vertical_space > 0) {
                    params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
                    params_linear.leftMargin = Util.toDip(horizontal_space);
                    params_linear.rightMargin = Util.toDip(horizontal_space);
                    params_linear.topMargin = Util.toDip(vertical_space);
                    holder.mMainLayout.setLayoutParams(params_linear);
                }
                holder.mMainLayout.setBackgroundColor(
                        ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.event_chatgroup_list_item_top_img_iv = (CircleImageView) convertView.findViewById(R.id.event_chatgroup_list_item_top_img_iv);
                holder.event_chatgroup_list_item_name_tv = (TextView) convertView.findViewById(R.id.event_chatgroup_list_item_name_tv);
                holder.event_chatgroup_list_item_added_attention_tv = (TextView) convertView.findViewById(R.id.event_chatgroup_list_item_added_attention_tv);
                holder.event_chatgroup_list_item_brief_tv = (TextView) convertView.findViewById(R.id.event_chatgroup_list_item_brief_tv);
                holder.mDivider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (MGViewHolder) convertView.getTag();
            }

            // The click listener is set on every bind, recycled or not. It opens the EventChat
            // page of this module's sign with no bundle, so every row leads to the same screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "EventChat", null), "", "", null);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the row's views so recycled rows skip findViewById. The avatar, name, attention and
     * brief views are looked up but not filled by getView.
     */
    class MGViewHolder {
        CircleImageView event_chatgroup_list_item_top_img_iv;
        TextView event_chatgroup_list_item_name_tv;
        TextView event_chatgroup_list_item_added_attention_tv;
        TextView event_chatgroup_list_item_brief_tv;
        RelativeLayout mMainLayout;
        View mDivider;
    }


}
