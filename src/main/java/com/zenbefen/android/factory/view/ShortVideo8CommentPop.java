/*
 * A popup that shows the comment list and comment count for one ShortVideo8Bean. initParams must
 * be called before the popup is shown. It stores the bean and sign, inflates and sizes the
 * content, starts a refresh of the list, and requests the count. The popup registers itself as the
 * list layout's data-load listener, so page requests reach onLoadMore, which asks CommentPresenter
 * for comments at an offset and updates the adapter and empty or failure states. Tapping the
 * create area opens a comment-creation page with the bean's identifiers in a Bundle.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModShortVideo8CommentListAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.CommentPresenter;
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

public class ShortVideo8CommentPop extends PopupWindow implements SmartRecyclerDataLoadListener {
    private Activity mContext;
    //评论人数
    private TextView short_video8_comment_count_tv;
    //关闭按钮
    private ImageView short_video8_comment_close_iv;
    //创建评论布局
    private LinearLayout short_video8_create_comment_layout;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    /**
     * Set by initParams; while null, onLoadMore and the create tap do nothing.
     */
    private ShortVideo8Bean shortVideo1Bean;
    private CommentPresenter commentPresenter;
    private ModShortVideo8CommentListAdapter commentAdapter;
    private String sign;
    /**
     * 屏幕高度的比例
     */
    private float aspectRatioHeight;

    public ShortVideo8CommentPop(Activity mContext) {
       this(mContext,0.72f);
    }

    public ShortVideo8CommentPop(Activity mContext, float aspectRatioHeight){
        super(mContext);
        this.mContext = mContext;
        this.aspectRatioHeight = aspectRatioHeight;
        commentPresenter = new CommentPresenter(mContext);
    }
    /**
     * Runs on every initParams call, inflating a fresh layout and rebinding listeners, so the
     * comment adapter starts empty each time.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.short_video8_comment_layout, null);
        short_video8_comment_count_tv = view.findViewById(R.id.short_video8_comment_count_tv);
        short_video8_comment_close_iv = view.findViewById(R.id.short_video8_comment_close_iv);
        short_video8_create_comment_layout = view.findViewById(R.id.short_video8_create_comment_layout);
        smartRecyclerViewLayout = view.findViewById(R.id.smartRecyclerViewLayout);
        // Pull-to-load starts disabled; successResponse turns it on only after a page of at least
        // 20 comments arrives.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setPullRefreshEnable(false);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        // Opaque ARGB colour, since the 0xff alpha byte is fully set.
        smartRecyclerViewLayout.setViewBackGround(0xff222d32);
        smartRecyclerViewLayout.setEmpty_tip(ResourceUtils.getString(mContext,R.string.short_video_comment_empty));
        smartRecyclerViewLayout.hideEmptyImg();
        commentAdapter = new ModShortVideo8CommentListAdapter(mContext);
        smartRecyclerViewLayout.setAdapter(commentAdapter);
        smartRecyclerViewLayout.startRefresh();
        setContentView(view);
        setHeight((int) (Variable.HEIGHT * aspectRatioHeight));
        setWidth(Variable.WIDTH);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // A transparent window background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setListener();
    }

    public void initParams(ShortVideo8Bean shortVideo1Bean,String sign){
        this.shortVideo1Bean = shortVideo1Bean;
        this.sign = sign;
        initView();
        // getCommentCount reads the bean without a null check, so initParams needs a non-null bean
        // even though other paths tolerate null.
        getCommentCount();
    }

    private void setListener() {
        short_video8_comment_close_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                dismiss();
            }
        });
        short_video8_create_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (shortVideo1Bean == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("cmid", shortVideo1Bean.getId());
                bundle.putString("content_id", shortVideo1Bean.getContent_id());
                // TextUtils.isEmpty is true for both null and empty, so the title is always sent
                // as a non-null string.
                bundle.putString("content_title", TextUtils.isEmpty(shortVideo1Bean.getTitle()) ? "" : shortVideo1Bean.getTitle());
                bundle.putString("app_uniqueid", shortVideo1Bean.getBundle_id());
                bundle.putString("mod_uniqueid","shortvideo");
                bundle.putString("site_id", shortVideo1Bean.getSite_id());
                bundle.putSerializable("CloudStatisticsbean", getCloudBean(shortVideo1Bean));
                // Opens the comment-creation page, passing sign through along with the bundle
                // built above.
                Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle8CreateComment", null, bundle);
            }
        });
    }
    /**
     * Copies identifying and column fields into a statistics bean, tagged with a fixed "default"
     * sign and the content type; a null input returns null.
     */
    public static CloudStatisticsShareBean getCloudBean(ShortVideo8Bean shortVideo1Bean) {
        CloudStatisticsShareBean cloudbean = null;
        if (shortVideo1Bean != null) {
            cloudbean = new CloudStatisticsShareBean();
            cloudbean.setId(shortVideo1Bean.getId());
            cloudbean.setModule_id(shortVideo1Bean.getModule_id());
            cloudbean.setBundle_id(shortVideo1Bean.getBundle_id());
            cloudbean.setTitle(shortVideo1Bean.getTitle());
            cloudbean.setColumn_id(shortVideo1Bean.getColumn_id());
            cloudbean.setColumn_name(shortVideo1Bean.getColumn_name());
            cloudbean.setPublish_time(shortVideo1Bean.getPublish_time());
            cloudbean.setStsatis_sign("default");

            cloudbean.setContent_type(String.valueOf(CloudContentType.content));
        }
        return cloudbean;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        if (shortVideo1Bean == null){
            return;
        }
        // A refresh asks from offset 0; a load-more uses the current item count, so with 20
        // comments shown the next request sends offset "20".
        int offset = 0;
        if (commentPresenter != null) {
            if (!isRefresh) {
                offset = commentAdapter.getAdapterItemCount();
            }
            Map<String, String> map_value = new HashMap<>();
            map_value.put("cid", shortVideo1Bean.getContent_id());
            map_value.put("offset", offset + "");
            map_value.put("mod_uniqueid", shortVideo1Bean.getModule_id());
            map_value.put("app_uniqueid", shortVideo1Bean.getBundle_id());
            commentPresenter.loadCommentList(shortVideo1Bean.getContent_id(), "shortvideo", map_value, new CommentPresenter.OnCommentListResp() {
                @Override
                public void successResponse(ArrayList<CommentBean> list) {
                    if (isRefresh) {
                        // On refresh the old comments are cleared before the new page is appended,
                        // so the list is replaced rather than extended.
                        commentAdapter.clearData();
                    }
                    if (list != null && list.size() > 0) {
                        commentAdapter.appendData(list);
                    } else {
                        // An empty refresh shows the empty state and returns early, leaving
                        // pull-to-load as it was; an empty load-more only shows the no-more-data
                        // toast.
                        if (isRefresh) {
                            commentAdapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        }
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext,R.string.no_more_data));
                    }
                    // Pull-to-load is enabled only when this page had 20 or more comments; 20
                    // enables it, while 13 or an empty page disables it.
                    smartRecyclerViewLayout.setPullLoadEnable(list != null && list.size() >= 20);
                    smartRecyclerViewLayout.showData(false);
                }

                @Override
                public void errorResponse(String message) {
                    // The failure view appears only when no comments are shown yet, so a failed
                    // load-more keeps the existing comments visible. The connection toast shows
                    // only when the device is offline.
                    if (commentAdapter.getAdapterItemCount() == 0) {
                        smartRecyclerViewLayout.showFailure();
                    }
                    smartRecyclerViewLayout.stopRefresh();
                    if (!Util.isConnected()) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                    }
                }
            });
        }
    }

    private void getCommentCount() {
        if (commentPresenter != null) {
            commentPresenter.getCommentCount(shortVideo1Bean.getContent_id(), "shortvideo", new CommentPresenter.OnCommentCountResp() {
                @Override
                public void successResponse(String num) {
                    // ConvertUtils.toInt parses the count, which is then formatted into the count
                    // string; the error path shows "0" instead.
                    int numNew = ConvertUtils.toInt(num);
                    Util.setTextView(short_video8_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, String.valueOf(numNew)));
                }
                @Override
                public void errorResponse(String message) {
                   Util.setTextView(short_video8_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, "0"));
                }
            });
        }
    }

}
