/*
 * Shows the users who reported one post in a paged list. onCreate reads the post id from the
 * bundle and builds a ListViewLayout, and each onStart schedules a refresh through onLoadMore.
 * onLoadMore builds the complaint-user URL from post_id and an offset, and on a first refresh it
 * first paints a cached copy from fdb. It then requests the server and fills the inner DataAdapter
 * with parsed CommunityDataBean items. DataAdapter binds each row's avatar, name and content, lets
 * the content expand or collapse, and opens the reporter's home page on tap.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityStyle1Util;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 举报人
 *
 */
public class CommunityReportDetailMActivity extends BaseSimpleActivity implements
        DataLoadListener {


    /**
     * Created in initView; it is also the view whose showData(true) ends every successful
     * response.
     */
    private ListViewLayout listViewLayout;
    /**
     * Post whose reporters are listed, read from the "id" bundle extra and appended to every
     * request URL as post_id.
     */
    private String post_id;
    private DataAdapter dataAdapter;
    /**
     * Page size threshold: pull-to-load-more is enabled only after a response of at least this
     * many items.
     */
    private int DEFAULT_COUNT = 20;
    /**
     * Inflated only while null, so the same root is reused by setContentView; initView later
     * inserts the list into it.
     */
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        }
        setContentView(mContentView);

        // bundle is supplied by the base activity; if "id" is missing, post_id is null and the URL
        // carries the text post_id=null.
        post_id = bundle.getString("id");

        // Base views must exist before initView hides mRequestLayout and mLoadingFailureLayout.
        initBaseViews();
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("更多举报人");
    }

    private void initView() {
        // These panels are hidden because the list layout reports empty and failure states itself,
        // through setEmptyText and showFailure.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        // Pull-to-refresh and load-more gestures call back into this activity's onLoadMore.
        listViewLayout.setListLoadCall(this);
        dataAdapter = new DataAdapter(mContext);
        listViewLayout.setAdapter(dataAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more starts disabled and is turned on once a full page arrives. The list is added
        // at index 0, so it sits beneath the other children of the content root.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first load is posted 200 ms after onStart instead of running inline. Because this is
        // in onStart, every return to the activity refreshes from offset 0.
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        }, 200);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // The offset comes from the rows already shown. With 20 rows loaded, a load-more asks for
        // offset=20; a refresh always asks for offset=0.
        int offset = isRefresh ? 0 : adapter.getCount();

        // The full URL string is also the cache key, so only the offset-0 page is ever read from
        // or written to fdb.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_manager_complain_user") + "&post_id=" + post_id + "&offset="+ offset;
        // Cached data is shown only when a refresh finds the list empty, so a stored copy never
        // replaces rows already on screen; the network request below still runs.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<CommunityDataBean> dataBeans = CommunityJsonParse.getReportUserData(dbListBean.getData());
                adapter.clearData();
                adapter.appendData(dataBeans);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }

        // Runs on every call, whether or not cached rows were shown; on a refresh its result
        // replaces them.
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // A response that fails ValidateHelper.isValidData leaves the adapter
                            // untouched, but the finally block still calls showData.
                            if (ValidateHelper.isValidData(mActivity, response, false)) {
                                if (isRefresh) {
                                    // Only refresh pages are cached, under the offset-0 URL that
                                    // is read above.
                                    Util.save(fdb, DBListBean.class, response, url);
                                }
                                ArrayList<CommunityDataBean> beans = CommunityJsonParse.getReportUserData(response);
                                // An empty page means different things by mode. On load-more it
                                // means no more rows and shows a toast; on refresh the old rows
                                // are cleared so the empty text can appear.
                                if (beans != null && beans.size() == 0) {
                                    if (!isRefresh) {
                                        showToast(Util.getString(R.string.no_more_data), 0);
                                    } else {
                                        adapter.clearData();
                                    }
                                } else {
                                    // A refresh replaces the rows; a load-more appends after them.
                                    if (isRefresh) {
                                        adapter.clearData();
                                        xListLayout.updateRefreshTime();
                                    }
                                    adapter.appendData(beans);
                                    xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                }
                                // For example, a page of 20 rows keeps load-more enabled and a
                                // page of 7 disables it, since a short page is taken as the last.
                                xListLayout.setPullLoadEnable(beans.size() >= DEFAULT_COUNT ? true : false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, a parse exception or invalid data alike, so the
                            // list always leaves its loading state.
                            listViewLayout.showData(true);
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // On a network error the list switches to its failure view and the error
                        // is shown; no rows change.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }

    /**
     * Adapter over the inherited items list. appendData and clearData notify the list after each
     * change, so onLoadMore can call them directly.
     */
    class DataAdapter extends DataListAdapter {

        private int wid;

        private Context mContext;

        public DataAdapter(Context mContext) {
            this.mContext = mContext;
            wid = (int) (Variable.WIDTH * 0.15);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are cast to CommunityDataBean, the type CommunityJsonParse.getReportUserData
            // returns.
            CommunityDataBean communityDataBean = (CommunityDataBean) items.get(position);
            ViewHolder holder = null;
            // View lookups are inflated and stored only for a new row; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.community_report_detail_item_layout, null);
                holder.report_detail_informants_name = (TextView) convertView.findViewById(R.id.report_detail_informants_name);
                holder.report_detail_informants_content = (TextView) convertView.findViewById(R.id.report_detail_informants_content);
                holder.mOpenCloseDetail = (TextView) convertView.findViewById(R.id.report_detail_informants_open_close_detail);
                holder.report_detail_informants_img = (ImageView) convertView.findViewById(R.id.report_detail_informants_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // On every bind the avatar is sized to a square 11% of screen width, for example 118
            // px when Variable.WIDTH is 1080 (1080 × 0.11 = 118.8, truncated).
            RelativeLayout.LayoutParams nl = (RelativeLayout.LayoutParams) holder.report_detail_informants_img.getLayoutParams();
            nl.width = (int) (Variable.WIDTH * 0.11);
            nl.height = (int) (Variable.WIDTH * 0.11);
            holder.report_detail_informants_img.setLayoutParams(nl);

            HashMap imgMap = new HashMap<>();
            // The image URL and source size are added only when the avatar and its URL are
            // non-null; otherwise the loader gets only the target size and the placeholder.
            if (communityDataBean.getAvatar() != null && communityDataBean.getAvatar().getUrl() != null) {
                imgMap.put(ImageLoaderUtil.IMAGE_URL, communityDataBean.getAvatar().getUrl());
                imgMap.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, communityDataBean.getAvatar().width + "," + communityDataBean.getAvatar().height);
            }
            // The target size matches the layout params set above, so the loaded bitmap fits the
            // view.
            imgMap.put(ImageLoaderUtil.WIDTH_HEIGHT, (int) (Variable.WIDTH * 0.11) + "," + (int) (Variable.WIDTH * 0.11));
            imgMap.put(ImageLoaderUtil.PLEASE_HOLDER, R.drawable.community_default_user_2x);
            ImageLoaderUtil.loadingImg(mContext, holder.report_detail_informants_img, imgMap, null);

            holder.report_detail_informants_name.setText(communityDataBean.getUsername());
            holder.report_detail_informants_content.setText(communityDataBean.getContent());

            //移动端的背景颜色
            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));

            //点击详情打开关闭内容框
            final ViewHolder holder2 = holder;
            // The expand state is kept in the button label. A tap while it reads "详情" removes the
            // line limit and sets "收回"; any other label collapses the content to one line and
            // restores "详情". A recycled row keeps the label and line limit it last had.
            holder.mOpenCloseDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    if (holder2.mOpenCloseDetail.getText().toString().equals("详情")) {
                        holder2.report_detail_informants_content.setMaxLines(Integer.MAX_VALUE);
                        holder2.mOpenCloseDetail.setText("收回");
                    } else {
                        holder2.report_detail_informants_content.setMaxLines(1);
                        holder2.mOpenCloseDetail.setText("详情");
                    }
                }
            });

            //点击跳转首页
            convertView.setOnClickListener(new View.OnClickListener() {
                // The listener is set again on each bind, so the captured bean is the row's
                // current item; a tap passes its user id to the home page under "user_id".
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("user_id", communityDataBean.getUser_info_user_id());
                    CommunityStyle1Util.goToHomePage(mContext, sign, b);
                }
            });
            return convertView;
        }

        /**
         * Holds the four child views looked up once for each inflated row.
         */
        class ViewHolder {
            TextView report_detail_informants_name;
            TextView report_detail_informants_content;
            TextView mOpenCloseDetail;
            ImageView report_detail_informants_img;
        }
    }

}
