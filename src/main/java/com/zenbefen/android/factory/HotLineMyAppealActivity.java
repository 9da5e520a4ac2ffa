/*
 * Shows the current user's own appeals on two swipeable tabs, unreplied and replied, each a
 * separate list with its own AppealAdapter. Swiping the ViewPager or tapping a tab title leads to
 * setSelected, which records the tab in type, recolors the titles and refreshes that tab's list
 * from offset 0. onLoadMore reads type when it builds the request, so each request carries the
 * is_reply filter of the selected tab. Tapping a row opens the first-style detail screen with the
 * appeal's id.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HotLineMyAppealActivity extends BaseSimpleActivity implements DataLoadListener {
    private ViewPager viewPager;
    private TextView appeal_title_tv1, appeal_title_tv2;
    /**
     * Holds the two list layouts in tab order, index 0 unreplied and 1 replied; setSelected reads
     * them by index, so initView must fill it before any selection.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Tells requests which tab is current; each adapter keeps its own page's mode for rendering.
     */
    private int type = 0;// 0:未回复   1:已回复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_my_appeal_layout);
        initBaseViews();
        initView();
        setListener();
        actionBar.setTitle("我的诉求");
        // Runs after initView and setListener because it uses the title views and views.get(0); it
        // loads the first tab directly instead of waiting for a page change.
        setSelected(0);
    }

    private void setListener() {
        // Only onPageSelected acts: each settled page change reloads that page from offset 0.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                setSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Title taps only move the pager and leave loading to the page listener.
        appeal_title_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        appeal_title_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Sets type before calling onLoadMore, since the request reads it. The selected title takes
     * the module's button_backgroundcolor, falling back to the app colorScheme and then to
     * #FF0000, and the other title turns grey 0xff999999. Positions other than 0 and 1 change
     * nothing.
     */
    private void setSelected(int position) {
        if (position == 0) {
            type = 0;
            appeal_title_tv1.setTextColor(
                    ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                            ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
            appeal_title_tv2.setTextColor(0xff999999);
            // Each selection refreshes this page from offset 0, even when it already holds rows.
            onLoadMore((DataListView) views.get(0), true);
        } else if (position == 1) {
            type = 1;
            appeal_title_tv2.setTextColor(
                    ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                            ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
            appeal_title_tv1.setTextColor(0xff999999);
            onLoadMore((DataListView) views.get(1), true);
        }
    }

    private void initView() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        viewPager = (ViewPager) findViewById(R.id.listViewPager);
        appeal_title_tv1 = (TextView) findViewById(R.id.appeal_title_tv1);
        appeal_title_tv2 = (TextView) findViewById(R.id.appeal_title_tv2);
        // Clearing first keeps exactly two pages if initView runs again; the pager adapter
        // receives this same list.
        views.clear();
        for (int i = 0; i < 2; i++) {
            final AppealAdapter adapter = new AppealAdapter();
            // pageType fixes each adapter's row style for its whole life, apart from the shared
            // type field.
            adapter.pageType = i;
            ListViewLayout layout = new ListViewLayout(mContext, null, Util.toDip(0.0F), Util.toDip(0.0F), true, module_data);
            layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            layout.setListLoadCall(this);
            layout.setAdapter(adapter);
            layout.setEmptyText(Util.getString(R.string.no_data));
            layout.setEmptyTextColor("#999999");
            layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
            // Pull-load starts on here; the result handling turns it off after an empty page or
            // one with fewer than 10 rows.
            layout.getListView().setPullLoadEnable(true);
            layout.getListView().setDividerHeight(0);
            views.add(layout);
        }
        viewPager.setAdapter(new MyPagerAdapter(views));
    }

    /**
     * Caches the six text views of one row so recycled views skip findViewById.
     */
    private class ViewHolder {
        TextView appeal_visit, appeal_visit_num, appeal_comment, appeal_comment_num, appeal_time, appeal_content;
    }

    /**
     * Adapter for one tab: appendData and clearData change its list and notify the list view, and
     * getView styles rows by pageType.
     */
    private class AppealAdapter extends DataListAdapter {
        private List<HotLineDataBean> list;
        /**
         * Set once in initView right after construction: 0 for the unreplied page, 1 for the
         * replied page.
         */
        private int pageType = 0;

        public AppealAdapter() {
            list = new ArrayList<HotLineDataBean>();
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated only when no recycled view is offered; each bind sets text and
            // visibility again, since a recycled row still shows another bean's values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hotline_my_appeal_item, null);
                holder.appeal_visit = (TextView) convertView.findViewById(R.id.appeal_visit);
                holder.appeal_visit_num = (TextView) convertView.findViewById(R.id.appeal_visit_num);
                holder.appeal_comment = (TextView) convertView.findViewById(R.id.appeal_comment);
                holder.appeal_comment_num = (TextView) convertView.findViewById(R.id.appeal_comment_num);
                holder.appeal_time = (TextView) convertView.findViewById(R.id.appeal_time);
                holder.appeal_content = (TextView) convertView.findViewById(R.id.appeal_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HotLineDataBean bean = list.get(position);
            holder.appeal_content.setText(bean.getTitle());
            holder.appeal_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));
            // Rows use the mode of the page that owns this adapter, whatever tab is selected.
            if (pageType == 0) {
                holder.appeal_visit.setText("浏览：");
                holder.appeal_visit_num.setText(bean.getClick_num());
                holder.appeal_comment_num.setText(bean.getComment_num());
                Util.setVisibility(holder.appeal_visit_num, View.VISIBLE);
                Util.setVisibility(holder.appeal_comment, View.VISIBLE);
                Util.setVisibility(holder.appeal_comment_num, View.VISIBLE);
            } else {
                // Replied rows reuse the visit label for the reply status, blank when absent, and
                // hide the count views.
                holder.appeal_visit.setText(TextUtils.isEmpty(bean.getReply_status()) ? "" : bean.getReply_status());
                Util.setVisibility(holder.appeal_visit_num, View.GONE);
                Util.setVisibility(holder.appeal_comment, View.GONE);
                Util.setVisibility(holder.appeal_comment_num, View.GONE);
            }
            // The listener captures this row's bean and opens ModHotLineStyle1Detail1 with its id,
            // on either tab.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail1", null), "", "", bundle);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The adapter comes from the layout passed in, so a load-more on either page appends to
        // that page's own list.
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh starts at offset 0; a load-more asks from the current row count, so its rows
        // follow the ones shown.
        String urlString = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&show_my=1&user_id=" + Variable.SETTING_USER_ID
                + "&offset=" + (isRefresh ? 0 : adapter.getCount());
        // type picks the is_reply filter; on the replied tab a load-more with 15 rows shown asks
        // for offset=15&is_reply=1. Any other type value sends no filter.
        if (type == 0) {
            urlString += "&is_reply=0";
        } else if (1 == type) {
            urlString += "&is_reply=1";
        }

        mDataRequestUtil.request(urlString, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String url) {
                try {
                    if (ValidateHelper.isValidData(mActivity, url, false)) {
                        ArrayList<HotLineDataBean> mList = HotLineJsonParse.getModuleListData(url);
                        // A non-empty page replaces the rows on refresh or is appended on
                        // load-more; 10 or more rows keep load-more on, so 12 rows turn it on and
                        // 4 turn it off.
                        if (mList != null && mList.size() > 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(mList);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            xListLayout.setPullLoadEnable(mList.size() >= 10);
                        } else {
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), 0);
                            } else {
                                adapter.clearData();
                            }
                            xListLayout.setPullLoadEnable(false);
                        }
                    } else {
                        // An invalid response empties the list only on refresh; on load-more the
                        // rows and the pull-load state stay as they were.
                        if (isRefresh) {
                            adapter.clearData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showData runs after success and after an exception, but not on the error
                    // path, which shows the failure view instead.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, result);
            }
        });
    }
}
