/*
 * Shows a media item's comments in a popup window, with pull-to-refresh, paging and a button that
 * opens the comment screen. The constructor only stores the activity, so initParams must be called
 * next: it sets the item, sign and request helper and then builds the view, which starts a first
 * refresh. onLoadMore fetches one page and either replaces or extends the adapter's list. The
 * number of items already in the adapter is the offset for the next page. Refreshed responses are
 * also cached in the local database, keyed by request URL.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MixMedia17CommentAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class Media17CommentPop extends PopupWindow implements RecyclerDataLoadListener {
    /**
     * Kept as an Activity because it is used to inflate the layout, show toasts and start the
     * comment screen.
     */
    private Activity mContext;
    private RecyclerViewLayout smartRecyclerViewLayout;
    private MixMediaBean bean;
    private String sign;
    private TextView comment_create_btn;
    /**
     * Local database that refreshed responses are written to; obtained in initParams.
     */
    private FinalDb fdb;
    private MixMedia17CommentAdapter comment_adapter;
    private ImageView pop_bg_view;
    private DataRequestUtil mDataRequestUtil;

    public Media17CommentPop(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Reads sign and bean, so it runs only from initParams after both are assigned.
     */
    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_comment2_layout, null);
        smartRecyclerViewLayout = rootView.findViewById(R.id.comment_list);
        comment_create_btn = rootView.findViewById(R.id.comment_create_btn);
        pop_bg_view = rootView.findViewById(R.id.pop_bg_view);
        // Loading more starts disabled and is turned on by a successful response that returns a
        // full page.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setPullRefreshEnable(true);
        smartRecyclerViewLayout.setListLoadCall(this);
        // Clicking a comment item passes that item's id on as the fid of the comment screen.
        comment_adapter = new MixMedia17CommentAdapter(mContext, sign, new ItemOnClick() {
            @Override
            public void onClick(String cid) {
                goToCommentActivity(cid);
            }
        });
        smartRecyclerViewLayout.setAdapter(comment_adapter);
        setContentView(rootView);
        // Starts the first load once the adapter is attached, because the response callbacks write
        // into comment_adapter.
        updateLoad(bean);
        setWidth(Variable.WIDTH);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(1107296256));
        setListener();
    }

    /**
     * Must be called once after construction and before the popup is shown. Each call builds a
     * fresh view and adapter.
     */
    public void initParams(MixMediaBean bean, String sign, DataRequestUtil mDataRequestUtil) {
        this.bean = bean;
        this.sign = sign;
        this.mDataRequestUtil = mDataRequestUtil;
        fdb = Util.getFinalDb();
        initView();
    }

    /**
     * A tap on the background view closes the popup, while the create button opens a new comment.
     */
    private void setListener() {
        comment_create_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goToCommentActivity(null);
            }
        });

        pop_bg_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null or empty fid, as from the create button, leaves "fid" out of the bundle. Both "cid"
     * and "content_id" carry the item id, and bean must already be set, because it is read without
     * a null check.
     */
    private void goToCommentActivity(String fid) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", bean.getId());
        bundle.putString("content_id", bean.getId());
        bundle.putString("content_title", bean.getName());
        bundle.putString("mod_uniqueid", "live");
        bundle.putString("app_uniqueid", "live");
        if (!TextUtils.isEmpty(fid)) {
            bundle.putString("fid", fid);
        }
        CloudStatisticsShareBean shareBean = getShareBean(bean);
        if (shareBean != null) {
            bundle.putSerializable("CloudStatisticsbean", shareBean);
        }
        bundle.putString("come_from_which_pages", String.valueOf(StatsPageType.comment_list));
        Go2Util.goToComment(mContext, sign, true, bundle);
    }

    /**
     * 生成云统计的分享Bean
     */
    public static CloudStatisticsShareBean getShareBean(MixMediaBean mLiveChannelBean) {
        // Returns null for a null bean, so callers check before putting it into a bundle.
        CloudStatisticsShareBean shareBean = null;
        if (mLiveChannelBean != null) {
            shareBean = new CloudStatisticsShareBean();
            shareBean.setId(mLiveChannelBean.getId());
            // Bundle and statistics sign are both fixed to "live", whatever kind the item is.
            shareBean.setBundle_id("live");
            shareBean.setSite_id(mLiveChannelBean.getSite_id());
            shareBean.setContent_id(mLiveChannelBean.getOrigin_id());
            shareBean.setTitle(mLiveChannelBean.getName());
            shareBean.setStsatis_sign("live");
            shareBean.setContent_type(String.valueOf(CloudContentType.live));
        }
        return shareBean;
    }

    /**
     * Replaces the current item and reloads its comments from offset 0, always passing the
     * field-held list layout.
     */
    public void updateLoad(MixMediaBean bean) {
        this.bean = bean;
        onLoadMore(smartRecyclerViewLayout, true);
    }

    @Override
    public void onLoadMore(final RecyclerListener smartRecyclerViewLayout, final boolean isRefresh) {
        // A refresh always starts at 0. Paging starts after the items already shown, so with 20
        // items loaded the next request uses offset 20.
        int offset = 0;
        if (!isRefresh) {
            offset = comment_adapter.getAdapterItemCount();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", bean.getId());
        paramsMap.put("offset", offset + "");
        // The page size sent comes from Variable.DEFAULT_COUNT.
        paramsMap.put("count", Variable.DEFAULT_COUNT + "");
        paramsMap.put("mod_uniqueid", "live");
        paramsMap.put("app_uniqueid", "live");
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", paramsMap);

        // Both callbacks use the layout passed in as a parameter, which hides the field of the
        // same name.
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // Only refreshes are cached, so the stored copy is always the first
                            // page.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<CommentBean> beans = JsonUtil.getCommentBeanList(response);
                        // On a valid but empty refresh the existing list is emptied; the toast
                        // is shown only when paging.
                        if (beans.size() == 0) {
                            if (isRefresh) {
                                comment_adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                comment_adapter.clearData();
                            }
                            comment_adapter.appendData(beans);
                        }
                        // Paging stays enabled only when this page held 20 or more items; a page
                        // of 12, for example, turns it off.
                        smartRecyclerViewLayout.setPullLoadEnable(beans.size() >= 20);
                    } else {
                        // Invalid data on refresh still clears the list and overwrites the cache
                        // with this response.
                        if (isRefresh) {
                            comment_adapter.clearData();
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecyclerViewLayout.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the loading state always ends.
                    smartRecyclerViewLayout.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                int itemCount = comment_adapter.getAdapterItemCount();
                // The failure view appears only when nothing is listed, so a failed page load
                // keeps the comments already shown.
                if (itemCount == 0) {
                    smartRecyclerViewLayout.showFailure();
                }
                smartRecyclerViewLayout.stopRefresh();
                // The toast is shown only when the device is offline; other errors just stop the
                // refresh.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });

    }

    /**
     * Callback from the adapter with the id of the tapped comment.
     */
    public interface ItemOnClick {
        void onClick(String cid);
    }
}
