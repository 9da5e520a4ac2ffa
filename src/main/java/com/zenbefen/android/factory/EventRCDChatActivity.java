/*
 * Shows a grid of members in a NoScrollGridView backed by MtGroupAdapter. While dataIsInView is
 * false, onStart schedules getDataFromNet 100 ms later, and nothing in this class sets the flag to
 * true, so each start refills the grid. getDataFromNet clears the adapter, appends eleven newly
 * built EventDataBean objects without making any request, and hides mRequestLayout. onLoadMore has
 * an empty body, so the DataLoadListener callback has no effect here.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class EventRCDChatActivity extends BaseSimpleActivity implements
        DataLoadListener {

    private NoScrollGridView list;
    private MtGroupAdapter adapter;
    private View mContentView;
    private int DEFAULT_COUNT = 20;
    private List<EventDataBean> dataList;
    private String groupId;
    private TextView count_tv;
    private String notice_title, notice_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.event_chat_members_layout, null);
        // The background colour comes from the module's list colour setting.
        mContentView.setBackgroundColor(ModuleData.getListBgColor(module_data));
        actionBar.setTitle("群聊信息(18)");
        setContentView(mContentView);
        initBaseViews();
        init();
    }

    private void init() {
        // init must run after setContentView, because it looks up views in the inflated layout.
        list = (NoScrollGridView) findViewById(R.id.members_list);
        count_tv = (TextView) findViewById(R.id.members_count_tv);
        adapter = new MtGroupAdapter();
        list.setAdapter(adapter);
    }

    private boolean dataIsInView = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!dataIsInView)
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    getDataFromNet();
                }
            }, 100);
    }

    private void getDataFromNet() {
        List<EventDataBean> dateBeans = new ArrayList<EventDataBean>();
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        dateBeans.add(new EventDataBean());
        // Clearing first means repeated onStart calls replace the rows instead of doubling them.
        adapter.clearData();
        adapter.appendData((ArrayList) dateBeans);
        Util.setVisibility(mRequestLayout, View.GONE);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {

    }

    @SuppressWarnings("rawtypes")
    class MtGroupAdapter extends DataListAdapter {
        /**
         * Card spacings come from the module config and default to 0 when the keys are absent.
         */
        private int horizontal_space = ConfigureUtils.getMultiNum(module_data,
                "attrs/card_horizontal_space", 0);
        private int vertical_space = ConfigureUtils.getMultiNum(module_data,
                "attrs/card_vertical_space", 0);
        private LinearLayout.LayoutParams params_linear;
        /**
         * The width is 18% of the screen width minus toDip(94); for example, with WIDTH 1080 and
         * toDip returning 282, (1080 - 282) * 0.18 = 143.64, which truncates to 143.
         */
        private int wid = (int) ((Variable.WIDTH - Util.toDip(54 + 20 + 20)) * 0.18);
        public MtGroupAdapter() {

        }

        @Override
        public void appendData(ArrayList mList) {
            // Adds to the inherited items list and redraws; clearing is left to clearData.
            items.addAll(mList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MGViewHolder holder = null;
            // 初始化布局
            if (convertView == null) {
                holder = new MGViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_chat_members_list_item, null);
                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.headimg = (CircleImageView) convertView.findViewById(R.id.member_headimg);
                holder.nameTv = (TextView) convertView.findViewById(R.id.member_name);
                convertView.setTag(holder);
            } else {
                holder = (MGViewHolder) convertView.getTag();
            }

            return convertView;
        }
    }

    class MGViewHolder {
        CircleImageView headimg;
        TextView nameTv;
    }
}
