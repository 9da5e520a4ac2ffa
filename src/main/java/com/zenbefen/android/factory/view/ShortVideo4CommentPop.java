/*
 * A popup window that lists a short video's comments, shows the comment count and opens a comment
 * editor. `initParams` must be called before the popup is shown, because it stores the video and
 * sign, reads the reply hint, builds the view and then requests the server count. Comment pages
 * are fetched through `onLoadMore`, which this popup receives as the list layout's data-load
 * listener; it pages by the number of items already in the adapter. The count text first shows the
 * bean's own number and is then replaced by the server result, or by 0 on error.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModShortVideo4CommentListAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.CommentPresenter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//视频评论
public class ShortVideo4CommentPop extends PopupWindow implements SmartRecyclerDataLoadListener {
    private Activity mContext;
    private ShortVideo4Bean shortVideo1Bean;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private ModShortVideo4CommentListAdapter commentAdapter;
    private TextView short_video1_comment_count_tv;
    private ImageView short_video1_comment_close_iv;
    private LinearLayout short_video1_create_comment_layout;
    private TextView create_comment_hint;
    private CommentPresenter commentPresenter;
    private String sign;
    private String commentReplyHint;

    public ShortVideo4CommentPop(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        // The presenter is created here, so it is non-null in every method; the null checks below
        // only guard against this line changing.
        commentPresenter = new CommentPresenter(mContext);
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.short_video4_comment_layout, null);

        short_video1_comment_count_tv = (TextView) view.findViewById(R.id.comment_count_tv);
        // Shows the bean's count right away; `getCommentCount` overwrites it once the server
        // answers.
        if (shortVideo1Bean != null) {
            Util.setTextView(short_video1_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, shortVideo1Bean.getCommentNum()));
        }
        short_video1_comment_close_iv = (ImageView) view.findViewById(R.id.comment_close_iv);
        short_video1_create_comment_layout = (LinearLayout) view.findViewById(R.id.create_comment_layout);
        create_comment_hint = (TextView) view.findViewById(R.id.create_comment_hint);

        if (!TextUtils.isEmpty(commentReplyHint)) {
            create_comment_hint.setText(commentReplyHint);
        }

        smartRecyclerViewLayout = (SmartRecyclerViewLayout) view.findViewById(R.id.smartRecyclerViewLayout);
        // Pull-to-load stays off until a full page arrives in `onLoadMore`, and pull-to-refresh
        // stays off for the whole life of this popup.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setPullRefreshEnable(false);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        smartRecyclerViewLayout.setViewBackGround(0xff222d32);
        smartRecyclerViewLayout.setEmpty_tip(ResourceUtils.getString(mContext, R.string.short_video_comment_empty));
        smartRecyclerViewLayout.hideEmptyImg();
        commentAdapter = new ModShortVideo4CommentListAdapter(mContext);
        smartRecyclerViewLayout.setAdapter(commentAdapter);
        // Requests the first page; results arrive in `onLoadMore` because this popup is registered
        // as the data-load listener above.
        smartRecyclerViewLayout.startRefresh();
        setContentView(view);
        // Takes 72% of the screen height; for example, a stored height of 2000 gives 1440 pixels,
        // with the fraction truncated by the cast.
        setHeight((int) (Variable.HEIGHT * 0.72));
        setWidth(Variable.WIDTH);

        setOutsideTouchable(true);
        // 动画
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // A transparent background; `PopupWindow` needs some background drawable for outside
        // touches to dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setListener();
    }

    public void initParams(ShortVideo4Bean bean, String sign) {
        this.shortVideo1Bean = bean;
        this.sign = sign;
        // Read before `initView`, which applies the hint only when it is non-empty and otherwise
        // keeps the layout's default text.
        commentReplyHint = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//commentReplyHint", "");
        initView();
        // Must run after `initView`, because its callbacks write into the count view that
        // `initView` binds.
        getCommentCount();
    }

    private void setListener() {
        short_video1_comment_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //评论
        short_video1_create_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortVideo1Bean == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("content_id", shortVideo1Bean.getId());
                // A null title is sent as an empty string, so the editor always receives a
                // non-null value.
                bundle.putString("content_title", TextUtils.isEmpty(shortVideo1Bean.getTitle()) ? "" : shortVideo1Bean.getTitle());
                bundle.putString("app_uniqueid", "contribute");
                bundle.putString("mod_uniqueid", "contribute");
                bundle.putString("site_id", shortVideo1Bean.getSite_id());
                bundle.putString("comment_content_url", shortVideo1Bean.getContentUrl());
                bundle.putSerializable("CloudStatisticsbean", getCloudBean(shortVideo1Bean));
                // The editor screen receives the same `sign` that was passed to `initParams`.
                Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4CreateComment", null, bundle);
            }
        });

    }

    public static CloudStatisticsShareBean getCloudBean(ShortVideo4Bean bean){
        CloudStatisticsShareBean cloudStatisticsShareBean =null;
        // A null bean gives a null result, so callers must tolerate a null statistics bean.
        if (bean != null) {
            cloudStatisticsShareBean = new CloudStatisticsShareBean();
            cloudStatisticsShareBean.setId(bean.getId());
            cloudStatisticsShareBean.setBundle_id("contribute");
            cloudStatisticsShareBean.setTitle(bean.getTitle());
            // Uses the sort id as the column and falls back to the category id when the sort id is
            // empty.
            cloudStatisticsShareBean.setColumn_id(TextUtils.isEmpty(bean.getSortId()) ? bean.getCategory_id() : bean.getSortId());
            cloudStatisticsShareBean.setColumn_name(bean.getColumnName());
            cloudStatisticsShareBean.setPublish_time(bean.getPublishTime());
            cloudStatisticsShareBean.setStsatis_sign("default");
            cloudStatisticsShareBean.setContent_type(String.valueOf(CloudContentType.content));
            cloudStatisticsShareBean.setContent_id(bean.getId());
        }
        return cloudStatisticsShareBean;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        if (shortVideo1Bean == null) return;
        if (commentPresenter != null) {
            int loadSize = 0;
            // The offset is 0 on a refresh; otherwise it is the item count already shown, so with
            // 20 items loaded the next request asks from offset 20.
            if (!isRefresh) {
                loadSize = commentAdapter.getAdapterItemCount();
            }
            Map<String, String> param = new HashMap<>();
            param.put("cid", shortVideo1Bean.getId());
            param.put("offset", loadSize + "");
            param.put("mod_uniqueid", "contribute");
            param.put("app_uniqueid", "contribute");
            commentPresenter.loadCommentList(shortVideo1Bean.getId(), "shortvideo", param, new CommentPresenter.OnCommentListResp() {
                @Override
                public void successResponse(ArrayList<CommentBean> commentList) {
                    if (isRefresh) {
                        // Old items are cleared only once the response arrives, so the list keeps
                        // its contents while a refresh is in flight.
                        commentAdapter.clearData();
                    }
                    if (commentList == null || commentList.size() <= 0) {
                        // An empty refresh shows the empty tip and returns before the pull-load
                        // flag is changed.
                        if (isRefresh) {
                            commentAdapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        }
                        // An empty load-more result shows a "no more data" toast, and the flag
                        // below then turns further loading off.
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.no_more_data));
                    } else {
                        commentAdapter.appendData(commentList);
                    }
                    // Loading more stays on only after a page of at least 20 items; for example, a
                    // page of 15 means the end has been reached.
                    smartRecyclerViewLayout.setPullLoadEnable((commentList != null && commentList.size() >= 20));
                    smartRecyclerViewLayout.showData(false);
                }

                @Override
                public void errorResponse(String msg) {
                    // The failure view appears only when nothing is listed yet; on a failed
                    // load-more the existing items stay visible.
                    if (commentAdapter.getAdapterItemCount() == 0) {
                        smartRecyclerViewLayout.showFailure();
                    }
                    smartRecyclerViewLayout.stopRefresh();
                    // The connection toast appears only when the device is offline; other errors
                    // show no message.
                    if (!Util.isConnected()) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                    }
                }
            });
        }


    }

    private void getCommentCount() {
        if (commentPresenter != null && shortVideo1Bean != null) {
            commentPresenter.getCommentCount(shortVideo1Bean.getId(), "shortvideo", new CommentPresenter.OnCommentCountResp() {
                @Override
                public void successResponse(String msg) {
                    // The reply is converted to an int and back to text, so the label is built
                    // from the converted number, not from the raw reply.
                    int count = ConvertUtils.toInt(msg);
                    Util.setTextView(short_video1_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, String.valueOf(count)));
                }

                @Override
                public void errorResponse(String msg) {
                    // On error the label falls back to a count of 0 and discards the bean's
                    // earlier number.
                    Util.setTextView(short_video1_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, "" + "0"));
                }
            });
        }
    }
}
