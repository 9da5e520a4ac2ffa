/*
 * Shows one user's paged list of people, either those they follow or their fans, picked by the
 * "listType" extra. onCreate reads the extras, sets the title and builds a ListViewLayout with a
 * FansAdapter in initView. Every onResume schedules a first-page reload through onLoadMore, which
 * picks the endpoint, parses the response into Moments2PeopleBean rows and refreshes or extends
 * the adapter. Tapping a row first tries the global avatar link and otherwise opens that user's
 * home page.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.Moments2PeopleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.SpecialGo2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *关注的人 / 粉丝列表
 *Style2
 *
 */
public class ModMomentsStyle2CareListActivity extends BaseSimpleActivity implements DataLoadListener {
    private static final String TAG = "ModMomentsStyle2CareListActivity";

    private ListViewLayout listViewLayout;
    private View mContentView;
    private FansAdapter myAdapter;
    /**
     * Falls back to Variable.SETTING_USER_ID in onCreate when the extra is null or empty, so the
     * list defaults to the current user.
     */
    private String user_id = "";

    /**
     * Only the exact string "0" selects the followed-people title and the caresPeopleList
     * endpoint. Any other value, null included, selects the fans title and momentsFansList.
     */
    private String listType = "0";  // 0是关注的人   1是粉丝
    private boolean self = false;
    /**
     * Sent as the page size and also used as the threshold that decides whether another page may
     * exist.
     */
    private int DEFAULT_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = bundle.getString(Constants.user_id);
        listType = bundle.getString("listType");
        // Inflated only once, so a second pass reuses the same root view that initView adds the
        // list into.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = Variable.SETTING_USER_ID;
        }
        if(TextUtils.equals(listType, "0")){
            actionBar.setTitle("关注的人");
        }else{
            actionBar.setTitle("粉丝");
        }
        setContentView(mContentView);
        // initView hides mRequestLayout and mLoadingFailureLayout, so it has to run after the base
        // views are set up.
        initBaseViews();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a profile reloads the first page. The 200 ms
        // delay posts the refresh after the resume completes.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        }, 200);
    }

    private void initView(){
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        myAdapter = new FansAdapter(mContext);
        listViewLayout.setAdapter(myAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Loading more starts off and is switched on by onLoadMore only after a full page arrives.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup)mContentView).addView(listViewLayout, 0);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh asks from 0. Loading more continues from the current row count, so with 40
        // rows shown the request uses offset=40.
        int offset = !isRefresh ? adapter.getCount() : 0;
        // Example: user 7 loading more after 40 rows appends "&user_id=7&offset=40&count=20" to
        // the configured URL.
        String params = "&user_id="+user_id +"&offset="+offset +"&count="+DEFAULT_COUNT;
        String paramsUrl = TextUtils.equals(listType, "0") ?
                ConfigureUtils.getUrl(api_data, "caresPeopleList")+params:
                ConfigureUtils.getUrl(api_data, "momentsFansList")+params;
        mDataRequestUtil.request(paramsUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        ArrayList<Moments2PeopleBean> data = Moments2JsonParse.getFansList(response);
                        // An empty page means different things by mode. When loading more, the
                        // shown rows are kept and a "no more data" toast appears. On a refresh,
                        // the list is emptied so the empty-state view can show.
                        if (data.size() == 0 || data == null) {
                            //没有更多数据了。
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else {
                                adapter.clearData();
                            }
                        } else {
                            // A refresh replaces the old rows instead of appending to them.
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(data);
                            xListLayout.setRefreshTime("" + System.currentTimeMillis());
                        }
                        // A full page keeps loading enabled. For example, 20 rows enable it and 13
                        // rows turn it off, because a short page must be the last one.
                        xListLayout.setPullLoadEnable((data.size() >= DEFAULT_COUNT) ? true : false);
                    }else {
                        // An invalid response clears the list only on a refresh. Rows already
                        // loaded survive a failed load-more.
                        if(isRefresh){
                            adapter.clearData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing throws, so the loading state always ends after a
                    // successful HTTP response.
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // Only transport errors reach here and show the failure layout. Invalid payloads
                // are handled in the success branch.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, message);
            }
        });
    }

    private void setListener() {

    }

    /**
     *  适配器
     */
    class FansAdapter extends DataListAdapter {
        /**
         * Used for image loading and for the navigation started from row clicks.
         */
        private Context mContext;

        public FansAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // items is the list inherited from DataListAdapter. appendData and clearData change it
            // and then notify the list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay stable across a refresh.
            return position;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and looks up child views only for new rows. Recycled rows get their holder
            // back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.moments2_fans_content_item, null);
                holder.nameTV = convertView.findViewById(R.id.fans_item_name_tv);
                holder.headIV = convertView.findViewById(R.id.fans_item_top_img_iv);
                holder.addAttentioLL = (LinearLayout) convertView.findViewById(R.id.fans_item_right_ll);
                holder.addAttentionIV = (ImageView) convertView.findViewById(R.id.fans_item_added_attention_iv);
                holder.addedTV = (TextView) convertView.findViewById(R.id.fans_item_added_attention_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Moments2PeopleBean bean = (Moments2PeopleBean) items.get(position);
            holder.nameTV.setText(bean.getUser_name());
            // Shows the default avatar drawable while the image loads or when it cannot be loaded.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar().getUrl(), holder.headIV, R.drawable.moments2_avatar_default_icon);
            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
            // The listener is set again on every bind so a recycled row opens the user it
            // currently shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> map = new HashMap<>();
                    map.put("member_id",bean.getUser_id());
                    // When the global avatar link handles member_id, it takes over navigation and
                    // the home page is not opened.
                    if(SpecialGo2Util.checkGlobalAvatarLinkAndGo(mContext,map)) {
                        LogUtil.i(TAG, "SpecialGo2Util.checkGlobalAvatarLinkAndGo true");
                        return ;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.user_id, bean.getUser_id());
                    bundle.putString("is_back", bean.getIs_back());
                    // Passes the user id and the bean's is_back value on to the home page.
                    MomentsStyle2Util.goToHomePage(mContext,sign,bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIV;
            TextView nameTV;
            LinearLayout addAttentioLL;
            ImageView addAttentionIV;
            TextView addedTV;
        }
    }
}
