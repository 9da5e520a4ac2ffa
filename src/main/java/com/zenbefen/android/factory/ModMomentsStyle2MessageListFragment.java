/*
 * Shows one forum's messages in a paged, refreshable list, and lets a signed-in user open the
 * screen for posting a new message. getContentView reads the forum id and title from the
 * arguments, builds the list and starts the first refresh through onLoadMore. On a refresh into an
 * empty list, onLoadMore shows a cached copy of the page at once, then asks the server for the
 * same page. The send button goes straight to the posting screen when a user token exists, and
 * through login first when it does not. When commentCheck is on, a matching "success" event widens
 * the next refresh so it reaches the reported item.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.adpter.Moments2MessageItemViewAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModMomentsStyle2MessageListFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {

    private Moments2MessageItemViewAdapter adapter;
    private ArrayList<Moments2Bean> momentList = new ArrayList<>();
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    /**
     * Read from the module's attrs/commentCheck setting, which defaults to "0" (off). When it is
     * false, onEventMainThread ignores every event after the base handling.
     */
    private boolean commentCheck;
    /**
     * Page size sent by onLoadMore. It is copied from itemPosition at the start of each load and
     * compared with the size of the answer to decide whether more can be loaded.
     */
    private int count = 10;
    /**
     * Size of the next request. It stays 10 except after a "success" event, which raises it to a
     * multiple of 10 for one refresh; a successful answer resets it to 10.
     */
    private int itemPosition = 10;
    private String forum_id;
    private ImageView iv_send_message;
    private String title;

    @Override
    protected void getModuleData() {
        super.getModuleData();
        commentCheck = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/commentCheck", "0"));
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = mLayoutInflater.inflate(R.layout.moments2_message_list_layout, null);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events from
        // this point until the fragment is destroyed.
        EventUtil.getInstance().register(this);
        if (getArguments() != null) {
            forum_id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
        mSmartRecyclerViewLayout = mContentView.findViewById(R.id.recycler_view);
        iv_send_message = mContentView.findViewById(R.id.iv_send_message);
        mSmartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        // Loading more stays off until the first answer shows whether a full page came back.
        mSmartRecyclerViewLayout.setPullLoadEnable(false);
        adapter = new Moments2MessageItemViewAdapter(mContext, sign, module_data);
        mSmartRecyclerViewLayout.setAdapter(adapter);
        mSmartRecyclerViewLayout.setBackgroundColor(Color.WHITE);
        // The first load runs as a refresh, so offset is 0 and the cached page can be shown at
        // once.
        onLoadMore(mSmartRecyclerViewLayout, true);
        setListener();
        return mContentView;
    }

    private void setListener() {
        iv_send_message.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A non-empty user token counts as signed in. Otherwise login runs first, and the
                // posting screen opens from onLoginSuccess.
                if (!TextUtils.isEmpty(MemberManager.getUserToken())) {
                    goSendMessage();
                } else {
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            goSendMessage();
                        }
                    });

                }
            }
        });
    }


    public void goSendMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", forum_id);
        // Opens the ModMomentsStyle2MessageRelease route with this forum's id as its only
        // parameter.
        Go2Util.goTo(mContext, Go2Util.join(sign, "ModMomentsStyle2MessageRelease", map), "", "", null);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Falls back to a fixed default title when the arguments gave none.
        actionBar.setTitle(TextUtils.isEmpty(title) ? "我要留言" : title);
        actionBar.setBackground(null);
        // The colour comes from this module's attrs/navBarBackground, then from the app-wide
        // setting of the same key, then from white.
        int navColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
        actionBar.setBackgroundColor(navColor);
        actionBar.setBackView(R.drawable.moments2_nav_back);
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at 0; loading more starts after the items already shown, so 20 items
        // give offset 20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        // Normally 10. After a "success" event it may be larger, e.g. 30, so one refresh returns
        // three pages' worth in a single request.
        count = itemPosition;
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("forum_id", forum_id);
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        // The full URL, offset and count included, is also the cache key, so a refresh of 30 items
        // finds and saves a different entry than a refresh of 10.
        final String finalUrl = ConfigureUtils.getUrl(api_data, "momentsNewList", params);
        // Only a refresh into an empty list shows the cached page, so cached rows never replace
        // rows already on screen; the network answer below replaces them in turn.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            final DBListBean dbListBean = Util.find(fdb, DBListBean.class, finalUrl);
            if (dbListBean != null) {
                ArrayList<Moments2Bean> list = Moments2JsonParse.getMomentsList(dbListBean.getData());
                if (list != null) {
                    try {
                        if (list.size() > 0) {
                            adapter.clearData();
                            adapter.appendData(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(finalUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                try {
                    // An invalid answer empties the list on refresh. When loading more, it keeps
                    // the list, tells the user there is no more data and stops further loading.
                    if (!ValidateHelper.isValidData(mActivity, s, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                            momentList.clear();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            mSmartRecyclerViewLayout.setPullLoadEnable(false);
                        }
                        return;
                    }

                    if (isRefresh) {
                        // Only refresh answers are cached, keyed by the URL, which matches the
                        // lookup above.
                        Util.save(fdb, DBListBean.class, s, finalUrl);
                    }

                    ArrayList<Moments2Bean> list_temp = Moments2JsonParse.getMomentsList(s);
                    // On refresh, an empty answer shows the empty view and returns before the pull
                    // and data state below change. When loading more, it only shows a toast and
                    // falls through, where 0 >= count turns loading more off.
                    if (list_temp.size() == 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            mSmartRecyclerViewLayout.showEmpty();
                            return;
                        } else {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                    } else {
                        // A refresh replaces both the adapter's rows and momentList; loading more
                        // only appends to the adapter.
                        if (isRefresh) {
                            adapter.clearData();
                            momentList.clear();
                            momentList.addAll(list_temp);
                        }
                        adapter.appendData(list_temp);
                    }
                    // A full page suggests more rows exist: with count 10, an answer of 10 items
                    // enables loading more and an answer of 7 disables it.
                    mSmartRecyclerViewLayout.setPullLoadEnable(list_temp.size() >= count);
                    mSmartRecyclerViewLayout.showData(true);
                    // The widened size from a "success" event is used for one successful load
                    // only; later loads ask for 10 again.
                    itemPosition = 10;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Shows the failure state and hands the error text to ValidateHelper. The
                // adapter's rows are not cleared here.
                mSmartRecyclerViewLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, s);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getContentView.
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (!commentCheck) {
            return;
        }
        if (EventUtil.isEvent(event, this.sign, "success")) {
            // reload enough pages of 10 to include the item at the reported position
            int count = (int) event.object;
            count += 1;
            int temp = count % 10;
            int itemCount = count / 10;
            itemCount = (temp != 0) ? itemCount + 1 : itemCount;
            itemPosition = itemCount * 10;
            // A position below 0, e.g. -1, gives 0 and is raised to the minimum page of 10.
            if(itemPosition<10){
                itemPosition = 10;
            }
            // Refreshes from offset 0 with the widened count so the reported item is among the
            // reloaded rows.
            onLoadMore(mSmartRecyclerViewLayout, true);
        }
    }

}
