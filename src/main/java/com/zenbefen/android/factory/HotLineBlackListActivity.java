/*
 * Shows a ranked list of hotline departments, titled 红黑榜 by default, fetched from the configured
 * ghl_forum_rank endpoint. onStart calls onLoadMore with refresh on every return to the screen,
 * which replaces the rows. Load-more appends a page, using the adapter's row count as the offset.
 * ReportAdapter holds the beans and draws each row as rank, title, post count, satisfaction and
 * reply rate, with the top three in red and a column hidden according to showType. Tapping a row
 * opens an internal detail page or the department's own link.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotLineBlackListActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Root view inflated from main_layout. The list layout is inserted at child index 0, which is
     * why it is cast to ViewGroup.
     */
    private View mContentView;
    private ListViewLayout listViewLayout;
    private ReportAdapter recordAdapter;
    /**
     * Read once in onCreate. "1" hides the reply-rate column, "2" hides the satisfaction column,
     * and null or any other value shows both.
     */
    private String showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // The spacer view from main_layout is hidden.
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        setContentView(mContentView);
        initBaseViews();
        initViews();
        String title = "红黑榜";
        // The bundle title replaces the default only when it is non-empty.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("title"))) {
            title = bundle.getString("title");
        }
        showType = bundle != null ? bundle.getString("showType") : null;
        actionBar.setTitle(title);
    }

    private void initViews() {
        // The base loading and failure layouts are hidden, because ListViewLayout shows its own
        // empty, failure and data states.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        recordAdapter = new ReportAdapter();
        listViewLayout.setAdapter(recordAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging starts disabled. onLoadMore turns it on only after a full page arrives.
        listViewLayout.getListView().setPullLoadEnable(false);

        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so coming back from a detail page reloads the
        // ranking from offset 0.
        onLoadMore(listViewLayout, true);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        String url;
        if (isRefresh) {
            url = ConfigureUtils.getUrl(api_data, "ghl_forum_rank") + "&offset=0&count=" + Variable.DEFAULT_COUNT;
        } else {
            // The offset equals the rows already shown. For example, with 20 rows on screen the
            // next request asks for offset=20 and the next DEFAULT_COUNT rows.
            url = ConfigureUtils.getUrl(api_data, "ghl_forum_rank") + "&offset=" + xListLayout.getAdapter().getCount() + "&count=" + Variable.DEFAULT_COUNT;
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonStr) {
                try {
                    // When the data does not validate, paging is disabled and the existing rows
                    // are kept.
                    if (ValidateHelper.isValidData(mActivity, jsonStr, false)) {
                        ArrayList<HotLineDepartmentBean> mList = HotLineJsonParse.getBBSBeanList(jsonStr);
                        // For an empty page, a refresh clears the rows so the empty state shows,
                        // while load-more only shows a toast. In both cases paging stops.
                        if (mList == null || mList.size() == 0) {
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), 0);
                            } else {
                                recordAdapter.clearData();
                            }
                            xListLayout.setPullLoadEnable(false);
                        } else {
                            // A refresh clears the rows before appending, so the rows only change
                            // once the new data has arrived. The refresh time is recorded as epoch
                            // milliseconds in text form.
                            if (isRefresh) {
                                recordAdapter.clearData();
                                xListLayout.updateRefreshTime();
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            }
                            recordAdapter.appendData(mList);
                            // Another page is assumed only when this page came back full.
                            // DEFAULT_COUNT rows keep paging on; fewer turn it off.
                            xListLayout.setPullLoadEnable(mList.size() >= Variable.DEFAULT_COUNT);
                        }
                    } else {
                        xListLayout.setPullLoadEnable(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every success response, even when parsing throws, so the list
                    // always leaves its loading state.
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the list switches to its failure view and the error message
                // is shown.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Caches the row's views in the row tag, so a recycled row skips the findViewById lookups.
     */
    private class ReportViewHolder {
        RelativeLayout item_title_rl;
        TextView tv_1, tv_4, tv_5;
        TextView item_tv_1, item_tv_2, item_tv_3, item_tv_4, item_tv_5;
    }

    private class ReportAdapter extends DataListAdapter {
        private List<HotLineDepartmentBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder = null;
            if (convertView == null) {
                holder = new ReportViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hotline_blacklist_item, null);
                holder.item_title_rl = (RelativeLayout) convertView.findViewById(R.id.item_title_rl);
                holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
                holder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
                holder.item_tv_1 = (TextView) convertView.findViewById(R.id.item_tv_1);
                holder.item_tv_2 = (TextView) convertView.findViewById(R.id.item_tv_2);
                holder.item_tv_3 = (TextView) convertView.findViewById(R.id.item_tv_3);
                holder.item_tv_4 = (TextView) convertView.findViewById(R.id.item_tv_4);
                holder.item_tv_5 = (TextView) convertView.findViewById(R.id.item_tv_5);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            // Columns are only ever hidden, never shown again. This is consistent because showType
            // does not change after onCreate, so every recycled row needs the same columns.
            if (TextUtils.equals("1", showType)) {
                holder.tv_5.setVisibility(View.GONE);
                holder.item_tv_5.setVisibility(View.GONE);
            }
            if (TextUtils.equals("2", showType)) {
                holder.tv_4.setVisibility(View.GONE);
                holder.item_tv_4.setVisibility(View.GONE);
            }
            final HotLineDepartmentBean bean = list.get(position);
            // The column-title bar appears only above the first row. The else branch is needed
            // because a recycled first row would otherwise keep the bar visible.
            if (position == 0) {
                Util.setVisibility(holder.item_title_rl, View.VISIBLE);
            } else {
                Util.setVisibility(holder.item_title_rl, View.GONE);
            }
            // Ranks 1 to 3 are red and the rest grey. Both branches set every color, because
            // recycled rows keep their old colors.
            if (position < 3) {
                holder.item_tv_1.setTextColor(0xFFFF0000);
                holder.item_tv_2.setTextColor(0xFFFF0000);
                holder.item_tv_3.setTextColor(0xFFFF0000);
                holder.item_tv_4.setTextColor(0xFFFF0000);
                holder.item_tv_5.setTextColor(0xFFFF0000);
            } else {
                holder.item_tv_1.setTextColor(0xFF999999);
                holder.item_tv_2.setTextColor(0xFF999999);
                holder.item_tv_3.setTextColor(0xFF999999);
                holder.item_tv_4.setTextColor(0xFF999999);
                holder.item_tv_5.setTextColor(0xFF999999);
            }
            // The expression is evaluated left to right as integer addition and then string
            // concatenation, so position 0 shows "1", not "01".
            holder.item_tv_1.setText(position + 1 + "");
            holder.item_tv_2.setText(bean.getTitle());
            holder.item_tv_3.setText(bean.getAll_post_num());
            // Satisfaction and reply rate show "0%" when the value is empty.
            holder.item_tv_4.setText(TextUtils.isEmpty(bean.getSatisfaction_rate()) ? "0%" : bean.getSatisfaction_rate());//满意度
            holder.item_tv_5.setText(!TextUtils.isEmpty(bean.getReply_rate()) ? bean.getReply_rate() : "0%");//回复率

            // The listener is set again on every bind, so it captures the bean for the current
            // position rather than one from a recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", bean.getId());
                    String url;
                    // Without an outLink, an internal URL to ModHotLineStyle1DepartmentDetail is
                    // built with the id. Otherwise the outLink is opened. The id is placed in the
                    // bundle in both cases.
                    if (Util.isEmpty(bean.getOutLink())) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", bean.getId());
                        url = Go2Util.join(sign, "ModHotLineStyle1DepartmentDetail", map);
                    } else {
                        url = bean.getOutLink();
                    }
                    Go2Util.goTo(mContext, "", url, "", mBundle);
                }
            });
            return convertView;
        }
    }

}
