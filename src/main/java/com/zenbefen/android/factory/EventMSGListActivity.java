/*
 * Shows a paged list of notice messages. onStart schedules a first load, and onLoadMore requests
 * one page from the bbs_notice_show endpoint with an offset and a count. The parsed EventDataBean
 * list is then cleared into or appended to MSGDetailAdapter. Each row renders the sender name as a
 * tappable colored prefix that opens that user's home page, followed by the message text and a
 * date. The dataIsInView flag is set once any successful response has been handled, which stops
 * later onStart calls from loading again; a failed request leaves it false, so the next start
 * retries.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据类型展示不同消息
 */

public class EventMSGListActivity extends BaseSimpleActivity implements DataLoadListener {
    private View mContentView;
    private ListViewLayout listViewLayout;
    private MSGDetailAdapter mAdapter;
    private List<EventDataBean> dataList;
    /**
     * Page size sent as the count parameter. Offsets for the next page advance by the number of
     * rows already in the adapter, not by this value.
     */
    private int DEFAULT_COUNT = 20;
    private String notice_title, notice_type;
    /**
     * Set in the success callback's finally block, so it becomes true even when the response fails
     * validation or parsing; only the error callback leaves it unchanged.
     */
    private boolean dataIsInView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ModuleData.getListBgColor(module_data));

        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        // The title comes from the launching bundle's noticetitle key. The type is fixed, so every
        // request asks for notice type 12, and the adapter's type-7 layout choices are decided by
        // this value.
        notice_title = bundle.getString("noticetitle");
        notice_type = "12";
        actionBar.setTitle(notice_title);

        setContentView(mContentView);
        initBaseViews();
        initViews();
    }

    private void initViews() {

        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        // The list is built in code and inserted at index 0 of the inflated root, so it sits
        // before the root's other children.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data));
        listViewLayout.setListLoadCall(this);
        mAdapter = new MSGDetailAdapter();
        listViewLayout.setAdapter(mAdapter);

        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-to-load-more starts disabled and is switched on only after a page arrives, by the
        // size check in onLoadMore.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 100 ms post defers the first request until after start completes. Once a response
        // has been shown, returning to this screen does not reload.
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
        // A refresh restarts at offset 0, while load-more continues after the rows already held;
        // e.g. with 20 rows shown the next request sends offset=20&count=20.
        int offset = 0;
        if (!refresh) {
            offset = adapter.getCount();
        }
        // The appended parameters begin with &, so the request relies on the configured URL
        // already carrying a query string; the user id comes from the global setting.
        String req = ConfigureUtils.getUrl(api_data, "bbs_notice_show") + "&noticetype="
                + notice_type + "&ed_userid=" + Variable.SETTING_USER_ID + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
        mDataRequestUtil.request(req, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response returns here, but the finally block still runs, marking
                    // data as shown and revealing the list.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        return;
                    }

                    dataList = EventJsonParse.getMSGDetailData(response);

                    // A non-empty page replaces the old rows and stamps the refresh time on a
                    // refresh; on load-more it is appended after them.
                    if (dataList != null && dataList.size() > 0) {
                        if (refresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData((ArrayList) dataList);
                        xListLayout.setRefreshTime("" + System.currentTimeMillis());
                    } else {
                        // An empty page on load-more means nothing further exists, so a toast says
                        // so and the existing rows stay. On a refresh the list is emptied, so the
                        // empty-state text and image show.
                        if (!refresh) {
                            showToast(Util.getString(R.string.no_more_data), 0);
                        } else {
                            adapter.clearData();
                        }
                    }
                    // Further loading is offered only when this page had at least 10 rows. For
                    // example, 12 returned rows keep pull-up enabled while 6 disable it; note the
                    // threshold is below DEFAULT_COUNT.
                    xListLayout.setPullLoadEnable(dataList.size() >= 10);
                } catch (Exception e) {

                } finally {
                    // Running in finally makes the list leave its loading state whatever happened
                    // in the try, including an exception swallowed by the empty catch.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the list shows its failure view and dataIsInView stays false,
                // so the next onStart retries.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }


    /**
     * Adapter holding its own list of beans. appendData and clearData change that list in place,
     * while refreshData swaps in the caller's list object.
     */
    class MSGDetailAdapter extends DataListAdapter {
        private List<EventDataBean> list = new ArrayList<EventDataBean>();

        private LinearLayout.LayoutParams params_linear;
        /**
         * Card margins are read once from the module configuration when the adapter is created; a
         * value of 0 means no margin override.
         */
        private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",
                0);
        private int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);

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
            // Row ids are just positions, so they shift when rows are cleared or reloaded.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MSGViewHolder holder;
            // Views are looked up and styled only when a row is first inflated. Recycled rows
            // reuse the holder stored in the tag, so per-row content must be set below, outside
            // this branch.
            if (convertView == null) {
                holder = new MSGViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_msg_list_item, null);
                holder.mMainLayout = (LinearLayout) convertView.findViewById(R.id.msg_list_item_ll);
                // The cast assumes the item root's parent in event_msg_list_item is a
                // LinearLayout. Margins are applied only if at least one configured space is
                // positive, and they are converted through Util.toDip.
                if (horizontal_space > 0 || vertical_space > 0) {
                    params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
                    params_linear.leftMargin = Util.toDip(horizontal_space);
                    params_linear.rightMargin = Util.toDip(horizontal_space);
                    params_linear.topMargin = Util.toDip(vertical_space);
                    holder.mMainLayout.setLayoutParams(params_linear);
                }
                holder.mMainLayout.setBackgroundColor(
                        ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.mTime = (TextView) convertView.findViewById(R.id.msg_list_item_time_tv);
                holder.mTitle = (TextView) convertView.findViewById(R.id.msg_list_item_title_tv);
                holder.mDivider = convertView.findViewById(R.id.divider);
                // For notice type 7 the title may wrap to 20 lines before ending in an ellipsis.
                if (TextUtils.equals("7", notice_type)) {
                    holder.mTitle.setMaxLines(20);
                    holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
                }
                convertView.setTag(holder);
            } else {
                holder = (MSGViewHolder) convertView.getTag();
            }

            final EventDataBean bean = list.get(position);
            String username = "";
            // Other types prefix the sender name plus a space. Type 7 has no prefix, so the name
            // spans below cover zero characters.
            if (!TextUtils.equals("7", notice_type)) {
                username = bean.getUsername() + " ";
            }
            // Span ranges are computed from the prefix length. For username Ann and content hi the
            // text is "Ann hi", so the name span covers 0 to 4 and the content span 4 to 6.
            SpannableString spanableInfo = new SpannableString(username + bean.getContent());
            final String finalUsername = username;
            final EventDataBean fBean = bean;
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", fBean.getUser_info_user_id());
                    // Tapping the name opens that user's home page, passing the bean's
                    // user_info_user_id under the user_id key.
                    EventCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            }, 0, finalUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The content span is clickable but its onClick does nothing; like the name span, it
            // turns off underlining.
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, finalUsername.length(), finalUsername.length() + bean.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0, finalUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), finalUsername.length(), finalUsername.length() + bean.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps to the ClickableSpans. The transparent
            // highlight hides the selection color a tap would otherwise paint.
            holder.mTitle.setHighlightColor(Color.TRANSPARENT);
            holder.mTitle.setText(spanableInfo);
            holder.mTitle.setMovementMethod(LinkMovementMethod.getInstance());

            // create_time holds seconds as text, and appending three zeros turns it into
            // milliseconds before formatting as yyyy-MM-dd; e.g. 1500000000 becomes 1500000000000.
            // A non-numeric value makes parseLong throw.
            long time = Long.parseLong(bean.getCreate_time() + "000");
            holder.mTime.setText(DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd"));

            return convertView;
        }

        /**
         * Replaces the backing list with the given object instead of copying it, so later changes
         * to that list show in the adapter; a null list makes getCount return 0.
         */
        public void refreshData(List<EventDataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

    }

    class MSGViewHolder {
        TextView mTime;
        TextView mTitle;
        LinearLayout mMainLayout;
        View mDivider;
    }

    /**
     * Opens the detail for a post. A blank or "0" forum id goes to the event detail page.
     * Otherwise the community note detail opens only when a community sign is configured, and
     * nothing happens if it is not.
     */
    private void load(EventDataBean bean) {

        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getPost_id());
        if (TextUtils.isEmpty(bean.getForum_id()) || TextUtils.equals(bean.getForum_id(), "0")) {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModEventStyle1Detail1", null), "", "", bundle);
        } else {
            if (!TextUtils.isEmpty(EventConstants.getCommunitySign(module_data))) {
                // 社区
                Go2Util.goTo(mContext, Go2Util.join(EventConstants.getCommunitySign(module_data), "ModCommunityStyle1NoteDetail2", null), "", "", bundle);
            }
        }

    }

}
