/*
 * Shows the signed-in user's own comments as a list and opens the matching post when a row is
 * tapped. onCreate builds the screen and puts a ListViewLayout in front of the inflated layout.
 * That layout calls back into this class as its DataLoadListener. onStart asks for a full refresh,
 * so the list reloads each time the screen becomes visible. onLoadMore fetches the comment JSON,
 * parses it into HotLineDetailsCommentBean items and hands them to the inner CommentAdapter.
 * CommentAdapter owns the only copy of the rows that getView draws.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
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

/*
 * 我的评论 class
 */
public class HotLineMyCommentActivity extends BaseSimpleActivity implements DataLoadListener {
    private View mContentView;
    private ListViewLayout listViewLayout;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent because it becomes the whole content view on the
        // next lines; mLayoutInflater and module_data are inherited from BaseSimpleActivity.
        mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        setContentView(mContentView);
        // initBaseViews must run before initViews, since initViews hides mRequestLayout and
        // mLoadingFailureLayout, which are not declared in this class.
        initBaseViews();
        initViews();

        actionBar.setTitle("我的评论");
    }

    private void initViews() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        // The list gets zero top and bottom offsets, and module_data is passed on so the list can
        // style itself from the module configuration.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor((ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff")));
        // Registers this activity as the load callback, so pull actions on the list end up in
        // onLoadMore below.
        listViewLayout.setListLoadCall(this);

        adapter = new CommentAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-to-load-more is switched off, so new rows arrive only through refreshes such as the
        // one started in onStart.
        listViewLayout.getListView().setPullLoadEnable(false);

        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing true as isRefresh makes the success path clear old rows before appending, so
        // coming back to the screen does not duplicate the list.
        onLoadMore(listViewLayout, true);
    }

    /**
     * Keeps the loaded comments in memory; appendData and clearData are the only ways the rows
     * change, and each one notifies the list so it redraws.
     */
    private class CommentAdapter extends DataListAdapter {

        private List<HotLineDetailsCommentBean> list;

        public CommentAdapter() {
            super();
            list = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // The null check is defensive, because the constructor already creates the list; an
            // empty list gives a count of 0 and the list shows its empty text and image.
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
            // The raw ArrayList is added unchecked, so every element must be a
            // HotLineDetailsCommentBean or getView fails on its cast.
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Uses the view-holder pattern: child views are looked up once per inflated row and then
         * reused through the tag whenever the list recycles convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder = null;
            if (convertView == null) {
                holder = new ReportViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hotline_my_comment_item, null);
                holder.view_item_username = (TextView) convertView.findViewById(R.id.view_item_username);
                holder.view_item_username_time = (TextView) convertView.findViewById(R.id.view_item_username_time);
                holder.view_item_head_img = (CircleImageView) convertView.findViewById(R.id.view_item_head_img);
                holder.my_comment_tv = (TextView) convertView.findViewById(R.id.my_comment_tv);
                holder.my_comment_icon_pic = (ImageView) convertView.findViewById(R.id.my_comment_icon_pic);
                holder.my_comment_replyed_tv = (TextView) convertView.findViewById(R.id.my_comment_replyed_tv);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.view_item_head_img.getLayoutParams();
                // The avatar is a square one tenth of the screen width, for example 108 by 108
                // pixels when Variable.WIDTH is 1080; the same size is requested from the image
                // loader below.
                layoutParams.height = (int) (Variable.WIDTH * 0.1);
                layoutParams.width = (int) (Variable.WIDTH * 0.1);
                holder.view_item_head_img.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            final HotLineDetailsCommentBean bean = list.get(position);

            ImageData imageData = bean.getAvatar();
            HotLineUtil.loadImage(mContext, imageData, holder.view_item_head_img,
                    (int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1), R.drawable.hotline_default_user_2x);
            holder.view_item_username.setText(TextUtils.isEmpty(bean.getUsername()) ? "" : bean.getUsername());
            if (!TextUtils.isEmpty(bean.getCreate_time())) {
                holder.view_item_username_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));
            }
            // The small picture icon marks comments whose post has an index picture or a video,
            // and it is hidden otherwise so recycled rows don't keep a stale icon.
            if (bean.isIs_have_indexpic() || bean.isIs_have_video()) {
                holder.my_comment_icon_pic.setVisibility(View.VISIBLE);
            } else {
                holder.my_comment_icon_pic.setVisibility(View.GONE);
            }
            Util.setText(holder.my_comment_tv, bean.getTitle());
            holder.my_comment_replyed_tv.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());

            // A new listener is set on each bind, so the click always uses the bean for the row's
            // current position rather than the one it showed before recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The detail screen is keyed by the post's post_fid, not by the comment
                    // itself, so the tap opens the post that was commented on.
                    b.putString("id", bean.getPost_fid());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail1", null), "", "", b);
                }
            });
            return convertView;
        }

    }

    private class ReportViewHolder {
        CircleImageView view_item_head_img;
        TextView view_item_username;
        TextView my_comment_tv;
        TextView my_comment_replyed_tv;
        ImageView my_comment_icon_pic;
        TextView view_item_username_time;
    }

    /**
     * The URL is the configured ghl_post_index endpoint plus show_my_reply=1 and the current user
     * id, which limits results to that user's replies.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        /* 我的评论地址 */
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&show_my_reply=1&user_id=" + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response, false)) {
                        ArrayList<HotLineDetailsCommentBean> reportBeans = HotLineJsonParse.getMyCommentData(response);

                        // With data: a refresh clears old rows first, then the new rows are
                        // appended. With no data: a refresh clears the list, while a load-more
                        // only shows a no-more-data toast.
                        if (reportBeans != null && reportBeans.size() > 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(reportBeans);
                            // Stores the current time in milliseconds, as a string, as the list's
                            // last refresh time.
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        } else {
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), 0);
                            } else adapter.clearData();
                        }
                    } else {
                        if (!isRefresh) {
                            showToast(Util.getString(R.string.no_more_data), 0);
                        } else adapter.clearData();
                        xListLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the list view always leaves its loading
                    // state after a successful network reply.
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On a network error the list shows its failure state and the error text goes to
                // ValidateHelper for display.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });

    }
}
