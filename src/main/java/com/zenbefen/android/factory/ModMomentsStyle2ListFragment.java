/*
 * Shows a paged list of moment posts for one of three list types and loads each page from the
 * "momentsNewList" API. onCreateView reads the arguments, builds a ListViewLayout with this
 * fragment as its load callback, and then either shows a login prompt or starts the first refresh.
 * onLoadMore builds the request from the type and forum id, fills an empty list from the database
 * cache, then fetches from the network and enables pull-load only when a full page arrives. Bus
 * events and onResume trigger more refreshes through the same method. itemPosition carries a
 * one-time page size from the "success" event into the next request.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adpter.Moments2ItemViewAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.MomentsAnnounceBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModMomentsStyle2ListFragment extends BaseFragment implements DataLoadListener{

    /**
     * Overwritten with itemPosition at the start of each load, then compared with the returned
     * size to decide whether pull-load stays enabled.
     */
    private int count = 10;//列表每页条数
    /**
     * Page size for the next request. The "success" event raises it so a refresh covers the posts
     * already shown. It is set back to 10 whenever a response is handled.
     */
    private int itemPosition = 10;

    private ListViewLayout listViewLayout;

    private ImageView notice_go;
    private TextView notice_tv;
    private LinearLayout header_base_layout, notice_layout;

    private int type; //0代表广场 1代表朋友圈 2代表我的动态
    /**
     * forum_id is set only for type 0 and comes from the same "id" argument as column_id. It
     * drives the announcement request and the list filter.
     */
    private String column_id, column_title, forum_id;
    /**
     * When true, scrolling never shows the back-to-top button.
     */
    private boolean showHoveringPublish;
    private ImageView moments_back_up;

    private RelativeLayout mRootLayout;
    /**
     * Holds only the first page of the latest successful refresh; it is cleared when a refresh
     * returns invalid data.
     */
    private ArrayList<Moments2Bean> momentList = new ArrayList<Moments2Bean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = (RelativeLayout) inflater.inflate(R.layout.moments2_list, container, false);
        // Registers for bus events delivered to onEventMainThread; onDestroy unregisters.
        EventUtil.getInstance().register(this);
        int padding_top = 0;
        int padding_top_view = 0;
        // Without arguments, type stays 0 and forum_id stays null, so getAnnouncement returns
        // early and no forum filter is sent.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            if(type ==0){
                forum_id = getArguments().getString("id");
            }
            column_id = getArguments().getString("id");
            column_title = getArguments().getString("title");
        }
        // The column bar height defaults to 35 and is passed to the list only for non-plaza types.
        int height = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);
        int tab_height = 0;
        // The menu bar height counts only when the module is not inside the "more" module. It
        // prefers menuActualHeight, then falls back to menuHeight, then to 0.
        if (!ConfigureUtils.isMoreModule(sign)) {
            tab_height = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }

        notice_layout = mRootLayout.findViewById(R.id.notice_layout);
        notice_tv = mRootLayout.findViewById(R.id.notice_tv);
        notice_go = mRootLayout.findViewById(R.id.moments_notice_go);

        moments_back_up = mRootLayout.findViewById(R.id.moments_back_up);
        RelativeLayout rl_listview =  mRootLayout.findViewById(R.id.rl_listview);
        RelativeLayout.LayoutParams moment_back_up_layout_params=(RelativeLayout.LayoutParams) moments_back_up.getLayoutParams();
        // Lifts the back-to-top button 30 dp above the tab bar; for example, a tab_height of 50
        // gives dip2px(80).
        moment_back_up_layout_params.bottomMargin= Util.dip2px(tab_height+30);

        // A missing setting reads as "1", which turns the hovering publish button on.
        showHoveringPublish = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                module_data, "attrs/showHoveringPublish", "1"), true);


        // Plaza passes 0 and a dip2px value; the other types pass the column bar height and a
        // value converted with Util.toDip.
        if(type ==0){ //广场
            listViewLayout = new ListViewLayout(mContext, null, padding_top, Util.dip2px(tab_height + padding_top_view), true,module_data);
        }else{
            listViewLayout = new ListViewLayout(mContext, null, Util.toDip(height), Util.toDip(tab_height + padding_top_view), true, module_data);
        }

        rl_listview.addView(listViewLayout);
        // ListViewLayout calls back into onLoadMore for refreshes and pull-loads.
        listViewLayout.setListLoadCall(this);

        Moments2ItemViewAdapter adapter = new Moments2ItemViewAdapter(mContext, module_data, type,column_id,column_title);
        listViewLayout.setAdapter(adapter);
        // Pull-load starts off; onLoadMore turns it on only after a full page.
        listViewLayout.setPullLoadEnable(false);
        listViewLayout.setBackgroundColor(Color.WHITE);
        // The friends list and the my-posts list need a user token; the plaza list loads without
        // one.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)&&type >0) {
           listViewLayout.showLoginLayout();
            listViewLayout.LoginBtnLisent(new ListViewLayout.ILogin() {
                @Override
                public void goLogin() {
                    // Opens the login screen 200 ms after the tap, and loads the first page only
                    // if login succeeds.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    onLoadMore(listViewLayout, true);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 200);
                }
            });
        } else {
            // Refreshes right away for the plaza list or for a logged-in user.
            onLoadMore(listViewLayout, true);
        }
        // Must run after listViewLayout exists, because it attaches to that layout's list view.
        setListener();
        return mRootLayout;
    }



    /**
     * Requests the forum announcement only when a forum id is known.
     */
    private void getAnnouncement(){
        if(Util.isEmpty(forum_id)){
            return;
        }
         String url = ConfigureUtils.getUrl(api_data, "announcement") + "&forum_id="+forum_id;
            DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // Invalid data hides the notice, but parsing still runs; setNoticeView then
                    // sets the final visibility from the parsed bean.
                    if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                        notice_layout.setVisibility(View.GONE);
                    }
                    MomentsAnnounceBean bean = Moments2JsonParse.getAnnouncement(response);
                    setNoticeView(bean);
                }
            }, null);

    }

    /**
     * A non-null bean shows its title in the notice bar; null hides the bar.
     */
    private void setNoticeView(MomentsAnnounceBean bean){
        if(bean!=null){
            notice_layout.setVisibility(View.VISIBLE);
            notice_tv.setText(bean.getTitle());
        }else{
            notice_layout.setVisibility(View.GONE);
        }
    }


    private void setListener() {
        listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top of the list the button is always hidden. Further down it is shown
                // only when the hovering publish button is off.
                if (firstVisibleItem == 0) {
                    moments_back_up.setVisibility(View.GONE);
                } else {
                    if (!showHoveringPublish) {
                        moments_back_up.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        moments_back_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listViewLayout == null) {
                    return;
                }
                // Scrolls smoothly back to the first item where the API level allows it, and jumps
                // there otherwise.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
                    listViewLayout.getListView().smoothScrollToPosition(0);
                }else{
                    listViewLayout.getListView().setSelection(0);
                }
            }
        });

        // Opens the notice detail screen for the current forum_id.
        notice_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("forum_id", forum_id);
                Go2Util.startDetailActivity(mContext, sign, "ModMomentsStyle2Notice", null, bundle);
            }
        });
    }

    /**
     * Inflates a header with a translucent background and 3 dp corners, attaches it to the list,
     * and hides it at once. Tapping it hides it again and opens "ModMomentsStyle2News".
     */
    private void initHeader(ListViewLayout xRefreshRecycleView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.moments2_list_header_layout, null);
        LinearLayout header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        header_base_layout = (LinearLayout) view.findViewById(R.id.header_base_layout);
        ThemeUtil.setSolideBg(header_layout, 0xB2393939, Util.toDip(3.0F));
        xRefreshRecycleView.setHeaderView(view);
        if (xRefreshRecycleView.getHeaderView() != null) {
            Util.setVisibility(header_base_layout, View.GONE);
            xRefreshRecycleView.getHeaderView().setVisibility(View.GONE);
        }
        header_base_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                hideHeaderLayout();
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMomentsStyle2News", null), "", "", null);
            }
        });
    }

    /**
     * Hides both the list header and its inner layout, but only if the list has a header.
     */
    private void hideHeaderLayout(){
        if (listViewLayout.getHeaderView() != null) {
            listViewLayout.getHeaderView().setVisibility(View.GONE);
            Util.setVisibility(header_base_layout, View.GONE);
      }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        xListLayout.showRefreshProgress(60);

        int offset = 0;
        final DataListAdapter adapter = xListLayout.getAdapter();

        // A refresh starts at offset 0. A pull-load starts after the items already shown; for
        // example, 20 items in the adapter give offset=20.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The announcement is reloaded only on refresh, not on pull-load.
        if (isRefresh) {
            getAnnouncement();
        }
        // Takes the page size for this request; it is usually 10, or a larger multiple of 10 after
        // a "success" event.
        count = itemPosition;
        Map<String, String> params = new HashMap<>();
        // Type 2 requests the user's own posts in all statuses, type 1 requests the friends feed,
        // and any other type requests the public feed.
        if (type == 2) {//我的动态
            params.put("show_my", "1");
            params.put("all_status", "1");
        }
        else if (type == 1) {//我的朋友圈
            params.put("type", "1");
        }
        else {//推荐和广场
            params.put("type", "0");
            // Forum "1" sorts by praise count in descending order and sends no forum filter. An
            // empty forum id or "0" sends neither sorting nor a filter.
            if(TextUtils.equals(forum_id,"1")){
                params.put("order_field", "praise_num");
                params.put("order_type", "DESC");
            }else if (!TextUtils.isEmpty(forum_id) &&!TextUtils.equals("0",forum_id)) {
                params.put("forum_id", forum_id);
            }
        }
        // The full URL, for example ending in "&offset=0&count=10", is also the cache key. A
        // different page size therefore reads and writes a different cache entry.
        final String finalUrl = ConfigureUtils.getUrl(api_data, "momentsNewList", params) + "&offset=" + offset + "&count=" + count;
        // The cache is read only when refreshing an empty list, so the last saved response shows
        // while the network request is still pending.
        if (isRefresh && adapter.getCount() == 0  ) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, finalUrl);
            if (dbListBean != null) {

                ArrayList<Moments2Bean> moments2Beans = Moments2JsonParse.getMomentsList(dbListBean.getData());
                if (moments2Beans != null) {
                    try {
                        if (moments2Beans.size() > 0) {
                            adapter.clearData();
                            adapter.appendData(moments2Beans);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        DataRequestUtil.getInstance(BaseApplication.getInstance())
                .request(finalUrl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // On invalid data, a refresh empties the list, and a pull-load shows
                            // "no more data" and disables pull-load. The return still runs the
                            // finally block.
                            if (!ValidateHelper.isValidData(mActivity, response, false)) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    momentList.clear();
                                }
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext,
                                            getResources().getString(R.string.no_more_data), 0);
                                    xListLayout.setPullLoadEnable(false);
                                }
                                return;
                            }
                            if (isRefresh) {
                                // Only refresh responses are cached, under the full request URL.
                                Util.save(fdb, DBListBean.class, response, finalUrl);
                            }
                            ArrayList<Moments2Bean> moments2Beans = Moments2JsonParse.getMomentsList(response);
                            // For an empty page, a refresh clears the list and shows the empty
                            // view, and a pull-load shows a toast.
                            if (moments2Beans.size() == 0) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    if(xListLayout instanceof ListViewLayout){
                                        ((ListViewLayout)xListLayout).showEmpty();
                                    }
                                }
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext,
                                            getResources().getString(R.string.no_more_data), 0);
                                }
                            } else {
                                // A refresh replaces the list; a pull-load appends to it.
                                if (isRefresh) {
                                    adapter.clearData();
                                    momentList.clear();
                                    momentList.addAll(moments2Beans);
                                }
                                adapter.appendData(moments2Beans);
                            }
                            // Pull-load stays on only for a full page; for example, count 10 with
                            // 10 results keeps it on, and 7 results turn it off.
                            xListLayout
                                    .setPullLoadEnable(moments2Beans.size() >= count);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }finally {
                            // Runs after every handled response, including invalid or failed
                            // parsing, so the page size always returns to 10. A refresh also posts
                            // "hideTabPoint".
                            itemPosition = 10;
                            if (isRefresh) {
                                EventUtil.getInstance().post(sign, "hideTabPoint", true);
                            }
                            xListLayout.showData(true);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The network error path shows the failure view and leaves itemPosition
                        // unchanged.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // For types 1 and 2, every resume either shows the login prompt when there is no token or
        // refreshes the list when there is one.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
          if(type >0){
              if(listViewLayout!= null){
                  listViewLayout.showLoginLayout();
              }
          }
        } else {
           if(type >0){
               if(listViewLayout!= null){
                   onLoadMore(listViewLayout, true);
               }
           }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "success")) {//刷新列表
            // The event object must hold an Integer.
            int count = (int) eventBean.object;
            count=count+1;
           // Rounds count+1 up to a multiple of 10, with a minimum of 10. For example, 14 gives
           // 15, then size 2 and itemPosition 20; 9 gives 10, then size 1 and itemPosition 10.
           int size= (count%10)!=0?(count/10+1):count/10;
            itemPosition =  size*10>10?size*10:10;
            onLoadMore(listViewLayout,true);
        }
             else if (EventUtil.isEvent(eventBean, sign, "refreshFriends")) {//刷新列表
            // Only the friends list reacts to "refreshFriends".
            if (type == 1) {
                onLoadMore(listViewLayout, true);
            }
        }else if(EventUtil.isEvent(eventBean, sign, "deleteMomentPost")){
            // Deleting a post refreshes the my-posts list and the plaza list.
            if(type ==2 || type==0){
                onLoadMore(listViewLayout,true);
            }
        }
    }
}
