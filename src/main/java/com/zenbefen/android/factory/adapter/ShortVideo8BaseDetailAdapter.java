/*
 * Holds the shared state and actions of a short-video detail list adapter. The constructor reads
 * display switches, a button color and the detail style from the module configuration. Setters
 * take the current index, the info and release flags, the column id and the action listener. The
 * like flow sends a request to the video_support address, reads the first element of the JSON
 * array reply, and passes "liked" or "canceled" to dealPraiseAction, which updates the bean, the
 * count text and the like button and then posts an event. The subscribe flow hands site data to
 * SubscribeActionUtil; on success it stores the new state in the bean, calls the
 * updateSubScribeState hook and refreshes the whole list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constant.ShortVideoModuleData;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listener.ShortVideo8ActionListener;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.Map;

import org.json.JSONArray;

public class ShortVideo8BaseDetailAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    /**
     * Starts at -1 until setCurrentIndex gives a position; this class only stores it for
     * subclasses.
     */
    protected int index = -1;
    protected boolean forceHidingRelease = false;
    protected boolean isShowInfo = true;
    /**
     * API address map built from the "api" entry of module_data; it is null when module_data is
     * null, and getUrl in praiseAction then receives null.
     */
    protected Map<String, String> api_data;
    protected Map<String, String> module_data;
    protected String sign;
    protected ShortVideo8ActionListener listener;
    protected NoDragSeekBar mNoDragSeekBar;
    protected boolean isCloud;
    protected boolean isShowTengGeLi;
    protected boolean hiddenCommentTitle;
    protected boolean hiddenPraiseTitle;
    protected boolean hasPictureShare;
    protected boolean showMyShortVideo;
    protected int detailStyle;
    protected String className;
    protected int btnColor;
    protected ShortVideoLikeButton likeButton;
    protected String columnId;

    public ShortVideo8BaseDetailAdapter(Map<String, String> module_data, Context context, String sign, String className) {
        super(context);
        // The null check guards only this line; the getMultiValue calls below receive module_data
        // as is, including null.
        this.api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        this.module_data = module_data;
        this.sign = sign;
        this.className = className;
        // isCloud and isShowTengGeLi fall back to an empty string when the attribute is missing,
        // while the other flags fall back to "0"; each string is converted by
        // ConvertUtils.toBoolean.
        this.isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        this.isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        this.hiddenCommentTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenCommentTitle", "0"));
        this.hiddenPraiseTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenPraiseTitle", "0"));
        this.hasPictureShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hasPictureShare", "0"));
        // Unlike the other flags, this one is read from the module data looked up by sign, not
        // from the module_data argument, and false is passed as the second argument to toBoolean.
        this.showMyShortVideo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/showMyShortVideoEntry", "0"), false);
        this.detailStyle = ConfigureUtils.getMultiNum(module_data, ShortVideoModuleData.detailStyle, 0);
        // #F7402F is passed to getButtonBgColor as the fallback color.
        btnColor = ModuleData.getButtonBgColor(module_data, "#F7402F");

    }

    public void setShortVideoActionListener(ShortVideo8ActionListener listener) {
        this.listener = listener;
    }

    public void setCurrentIndex(int index) {
        this.index = index;
    }

    public void setShowInfo(boolean show) {
        this.isShowInfo = show;
    }

    public void setColumnId(String column_id) {
        this.columnId = column_id;
    }

    public void setForceHidingRelease(boolean isForceHidingRelease) {
        this.forceHidingRelease = isForceHidingRelease;
    }

    /**
     * Opens the my-short-video screen with the user id held in Variable.SETTING_USER_ID and the
     * column id from setColumnId; columnId is still null if that setter was never called.
     */
    protected void goMyShortVideo() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", Variable.SETTING_USER_ID);
        bundle.putString("column_id", columnId);
        Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle8MyShortVideoActivity", null, bundle);
    }

    // 点赞
    protected void praiseAction(final RVBaseViewHolder holder, final ShortVideo8Bean shortVideo8Bean, final ShortVideoLikeButton likeButton) {
        // Appends the video id as content_id to the video_support address.
        String url = ConfigureUtils.getUrl(api_data, "video_support") + "&content_id=" + shortVideo8Bean.getId();
        DataRequestUtil.getInstance(mContext).request(url,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            try {
                                JSONArray array = new JSONArray(response);
                                // The first array element is the status; optString gives an empty
                                // string for an empty array, and any status other than liked or
                                // canceled changes nothing.
                                String status = array.optString(0);
                                if (!TextUtils.isEmpty(status) && TextUtils.equals("liked", status)) {
                                    dealPraiseAction(true, holder, shortVideo8Bean, likeButton);
                                } else if (!TextUtils.isEmpty(status) && TextUtils.equals("canceled", status)) {
                                    dealPraiseAction(false, holder, shortVideo8Bean, likeButton);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorMsg) {
                        // A network error only shows the connection error toast; the count and the
                        // button are not touched.
                        ToastUtil.showToast(mContext,
                                ResourceUtils.getString(mContext, R.string.error_connection));
                    }
                });
    }

    /**
     * Returns the new count. Example: a praise_num of "5" becomes 6 when hasPraised is true and 4
     * when it is false; when it is false, a count of 0 stays 0, so the count never goes below
     * zero.
     */
    protected int dealPraiseAction(boolean hasPraised, RVBaseViewHolder holder, ShortVideo8Bean shortVideo8Bean, ShortVideoLikeButton likeButton) {
        int praiseNums = ConvertUtils.toInt(shortVideo8Bean.getPraise_num());
        if (hasPraised) {
            praiseNums++;
            shortVideo8Bean.setPraise_num(praiseNums + "");
            shortVideo8Bean.setPraise(ConvertUtils.toBoolean("1"));
            holder.setTextView(R.id.short_video8_praise_num_tv, praiseNums + "");
            likeButton.updateState(true);
        } else {
            if (praiseNums > 0) {
                praiseNums--;
            }
            shortVideo8Bean.setPraise_num(praiseNums + "");
            shortVideo8Bean.setPraise(ConvertUtils.toBoolean("0"));
            holder.setTextView(R.id.short_video8_praise_num_tv, praiseNums + "");
            likeButton.updateState(false);
        }
        // 刷新点赞的状态
        EventUtil.getInstance().post("ShortVideoPraise", "praiseAction", shortVideo8Bean);
        return praiseNums;
    }

    // 订阅作者
    protected void goSubscribe(final SubscribeBean subscribeBean, RVBaseViewHolder holder) {
        // The bundle carries the current subscribe state, the site id, the name and this adapter's
        // sign for SubscribeActionUtil.
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isSubsbried", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
        mBundle.putString("id", subscribeBean.getSite_id());
        mBundle.putString("name", subscribeBean.getName());
        mBundle.putString("sign", sign);
        SubscribeActionUtil.goSubscribe(mContext, mBundle, new ISubscribeCallback() {
            // The start and error callbacks are empty, so a failed subscribe leaves the bean and
            // the view unchanged.
            @Override
            public void startSubscribe(boolean currentSubscribe) {

            }

            @Override
            public void subscribeSuccess(boolean currentSubscribe, String errorMsg) {
                // The bean stores "1" or "0" from currentSubscribe, so later binds and the next
                // goSubscribe call read the new state.
                if (currentSubscribe) {
                    subscribeBean.setIs_subscribe("1");
                } else {
                    subscribeBean.setIs_subscribe("0");
                }
                updateSubScribeState(holder, subscribeBean);
                // 更新整个列表
                notifyDataSetChanged();
            }

            @Override
            public void subscribeError(boolean currentSubscribe, String errorMsg) {

            }
        });
    }

    /**
     * Empty here; a subclass can override it to redraw its own subscribe control from the bean
     * before the full list refresh runs.
     */
    protected void updateSubScribeState(RVBaseViewHolder holder, SubscribeBean subscribeBean) {

    }
}
