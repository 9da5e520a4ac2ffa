/*
 * Shows a paged list of hotline notices of one type and opens a post detail screen when a row is
 * tapped. onCreate builds the content view and the list, onStart posts a first refresh 100 ms
 * later unless a request has already succeeded, and onLoadMore fetches a page and feeds the
 * adapter. notice_type shapes the request URL, the row layout and the tap routing: type "7" rows
 * drop the user name and show up to 20 title lines, and taps on types 2, 7, 9 and 10 do nothing.
 * dataIsInView is shared between onStart and the success callback so that returning to the screen
 * does not reload.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HotLineInfoDeatilsActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Both come from the launch bundle in onCreate; notice_type is compared as a string ("2", "7",
     * "9", "10") in getView and load, and is sent as noticetype in every request.
     */
    private String notice_title, notice_type;
    private View mContentView;
    private ListViewLayout listViewLayout;
    private MSGDetailAdapter mAdapter;
    /**
     * Sent as the count parameter of each request; onLoadMore turns load-more on when a page
     * brings 10 or more rows.
     */
    private int DEFAULT_COUNT = 20;//每一页加载多少条
    /**
     * Set true in the success callback's finally block, even when validation fails; onStart checks
     * it, so the automatic refresh repeats on each start only until one response succeeds, while
     * an error response leaves it false.
     */
    private boolean dataIsInView = false;
    /**
     * Holds the last parsed page; appendData adds its elements to the adapter's own list.
     */
    private List<HotLineDataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so initViews can insert the list at index 0 of this root,
        // which must be a ViewGroup for that cast.
        mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        // The "id" extra holds the notice type; a missing key leaves it null, which matches none
        // of the type checks and is sent as noticetype=null.
        notice_title = bundle.getString("title");
        notice_type = bundle.getString("id");
        actionBar.setTitle(notice_title);
        setContentView(mContentView);
        initBaseViews();
        initViews();
    }

    private void initViews() {
        // The list layout shows its own empty and failure states, so the activity's request and
        // failure layouts are hidden.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0.0F), Util.toDip(0.0F), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        mAdapter = new MSGDetailAdapter();
        listViewLayout.setAdapter(mAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-to-load starts off; onLoadMore turns it on after a page of 10 or more rows.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    /**
     * Adapter for the notice rows: appendData and clearData change its list in place, refreshData
     * swaps in another list, and getView binds the colored user-name prefix, the time and the tap
     * handler.
     */
    class MSGDetailAdapter extends DataListAdapter {
        private List<HotLineDataBean> list;

        private int horizontal_space, vertical_space;
        private LinearLayout.LayoutParams params_linear;

        public MSGDetailAdapter() {
            list = new ArrayList();
            // Both default to 0, and getView applies card margins only when one of them is
            // positive.
            horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 0);
            vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);
        }

        @Override
        public int getCount() {
            // The null check covers refreshData, which stores whatever list it is given, null
            // included.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void appendData(ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Stores the given list by reference, so later appendData and clearData calls change the
         * caller's list.
         */
        public void refreshData(List<HotLineDataBean> mList) {
            this.list = mList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MSGViewHolder holder = null;
            // Each row view is inflated once with its child views cached in an MSGViewHolder tag;
            // recycled views skip this block, so the line limit and margins are set only here.
            if (convertView == null) {
                holder = new MSGViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hotline_msg_detail_item, null);
                holder.mMainLayout = (LinearLayout) convertView.findViewById(R.id.msg_detail_item_ll);
                holder.mMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.mTime = (TextView) convertView.findViewById(R.id.msg_detail_item_time);
                holder.mTitle = (TextView) convertView.findViewById(R.id.msg_detail_item_title);
                holder.mDivider = convertView.findViewById(R.id.divider);
                // Type "7" rows carry no user name, so the content may run to 20 lines; other
                // types stop at 2 lines with an ellipsis.
                if (TextUtils.equals("7", notice_type)) {
                    holder.mTitle.setMaxLines(20);
                    holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    holder.mTitle.setMaxLines(2);
                    holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
                }
                // params_linear is shared by every row. Example: horizontal_space 10 and
                // vertical_space 0 give left and right margins of Util.toDip(10) and a top margin
                // of Util.toDip(0).
                if (horizontal_space > 0 || vertical_space > 0) {
                    params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
                    params_linear.leftMargin = Util.toDip(horizontal_space);
                    params_linear.rightMargin = Util.toDip(horizontal_space);
                    params_linear.topMargin = Util.toDip(vertical_space);
                    holder.mMainLayout.setLayoutParams(params_linear);
                }
                convertView.setTag(holder);
            } else {
                holder = (MSGViewHolder) convertView.getTag();
            }
            final HotLineDataBean bean = list.get(position);
            // The prefix is the user name plus a space, except for type "7". Example: user "abc"
            // and content "hi" give "abc hi" with the first 4 characters colored 0xff00abf0; for
            // type "7" the colored length is 0.
            String username = "";
            if (!TextUtils.equals("7", notice_type)) {
                username = bean.getUsername() + " ";
            }
            String content = bean.getContent();
            SpannableString plantScience = SpannableStringUtil.addColor(mContext, username + content, 0, username.length(), 0xff00abf0);
            holder.mTitle.setText(plantScience);
            holder.mTime.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));
            // A new listener per bind captures this position's bean, so a recycled view opens the
            // row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    load(bean);
                }
            });
            return convertView;
        }
    }

    class MSGViewHolder {
        LinearLayout mMainLayout;
        TextView mTitle, mTime;
        View mDivider;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The delayed first load is a refresh at offset 0; on a later start it runs again only if
        // no success response has arrived yet.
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
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh asks from row 0 and a load-more from the current row count. Example: with 20
        // rows shown the request ends in offset=20&count=20.
        int offset = isRefresh ? 0 : adapter.getCount();
        String urlString = ConfigureUtils.getUrl(api_data, "ghl_notice_show")
                + "&noticetype=" + notice_type
                + "&ed_userid=" + Variable.SETTING_USER_ID
                + "&offset=" + offset
                + "&count=" + DEFAULT_COUNT;
        mDataRequestUtil.request(urlString, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String url) {
                try {
                    // An invalid response returns early, yet the finally block still sets
                    // dataIsInView and shows the list.
                    if (!ValidateHelper.isValidData(mActivity, url, false)) {
                        return;
                    }
                    dataList = HotLineJsonParse.getMSGDetailData(url);
                    if (dataList != null && dataList.size() > 0) {
                        // Old rows are cleared only once a refresh brings at least one new row; an
                        // empty refresh clears them in the else branch below, and an empty
                        // load-more keeps them and shows a toast.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData((ArrayList) dataList);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    } else if (!isRefresh) {
                        showToast(Util.getString(R.string.no_more_data), 0);
                    } else {
                        adapter.clearData();
                    }
                    // A page of 10 or more rows keeps load-more on: 20 rows turn it on, 7 turn it
                    // off. If dataList is null this throws, the catch below takes it and finally
                    // still runs.
                    xListLayout.setPullLoadEnable(dataList.size() >= 10);

                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    // listViewLayout is the only list in this screen, so it is the same object as
                    // xListLayout.
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // The error path skips the finally block above, so dataIsInView stays false and
                // the next onStart tries again.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, result);
            }
        });
    }

    private void load(HotLineDataBean dataBean) {
        // Types 2, 9, 10 and 7 open nothing; every other type opens a post detail.
        if (TextUtils.equals("2", notice_type) || TextUtils.equals("9", notice_type) || TextUtils.equals("10", notice_type)) {
        } else if (TextUtils.equals("7", notice_type)) {

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", dataBean.getPost_id());
            String detailSign;
            //第一步判断有无版块
            if (!TextUtils.isEmpty(dataBean.getForum_id()) && !TextUtils.equals(dataBean.getForum_id(), "0"))//详情带板块
            {
                detailSign = "ModHotLineStyle1Detail2";
                bundle.putBoolean("show_base_content", true);
            } else//详情不带板块
            {
                detailSign = "ModHotLineStyle1Detail1";
            }
            // The bundle carries the row's post id, not the notice type, under "id".
            Go2Util.goTo(mContext, Go2Util.join(sign, detailSign, null), "", "", bundle);
        }
    }
}
