/*
 * Shows a full-width reply box for a moments post and sends the typed text as a comment. onCreate
 * reads the launching bundle, loads the module config for its sign, wires the views and registers
 * this screen with LoginUtil. A submit tap passes an empty-input check and a connectivity check,
 * then createComment posts content, post_id and, for replies, reply_id to the module's
 * "momentsComment" URL. A valid response shows a toast, posts a success event under the sign with
 * the list position, sends statistics and may run a credit operation. The screen finishes after
 * any server response or network error.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.MomentsStyle2CreditOperationUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModMoments2ReplyActivity extends Activity {

    /**
     * Module config looked up by sign; api_data is its "api" entry converted to a map, and is null
     * when no module data exists.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;

    public static final String TAG = "MomentReplyActivity";
    private EditText mContent;
    private TextView mSubmitTv;
    private TextView mTitle;
    private Context mContext;
    private TextView mCloseView;
    private LinearLayout mSubmitLayout;
    private LinearLayout mCloseLayout;

    private String content;
    private String username;
    /**
     * post_id, sendReply, reply_id and position all come from the bundle; sendReply decides
     * whether reply_id is sent, and position is echoed back in the success event.
     */
    private String post_id;
    private boolean sendReply;
    private String reply_id;
    private int position;

    /**
     * Keys both the module config lookup and the success event posted after a reply is accepted.
     */
    private String sign;

    private String commentReplyHint;
    private CloudStatisticsShareBean statisticsShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.moments2_reply);
        setFullScreen();
        getIntentData();
        initViews();
        LoginUtil.getInstance(mContext).register(this);
    }

    /**
     * Sets the window width to the display width, leaving the height as the layout defines it.
     */
    private void setFullScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = w;
        getWindow().setAttributes(params);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        post_id = bundle.getString("post_id");
        sendReply = bundle.getBoolean("sendReply");
        reply_id = bundle.getString("reply_id");
        username = bundle.getString("username");
        position = bundle.getInt("position");
        // May be null here; the success path substitutes an empty bean before sending statistics.
        statisticsShareBean = (CloudStatisticsShareBean) bundle.get("CloudStatisticsbean");
    }

    private void initViews() {
        mSubmitTv = (TextView) findViewById(R.id.comment_submit_to);
        // createComment disables this once a request starts, and it is not re-enabled because
        // every response path finishes the activity.
        mSubmitTv.setEnabled(true);
        mCloseView = (TextView) findViewById(R.id.comment_cancle_btn);
        mSubmitLayout = (LinearLayout) findViewById(R.id.comment_submit_to_layout);
        mCloseLayout = (LinearLayout) findViewById(R.id.comment_cancle_btn_layout);
        mTitle = (TextView) findViewById(R.id.share_title);
        mContent = (EditText) findViewById(R.id.comment_edit_input);
        // Reads the hint from the "attrs//commentReplyHint" config path; the default "" leaves the
        // layout's own hint in place.
        commentReplyHint = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//commentReplyHint", "");
        if (!TextUtils.isEmpty(commentReplyHint)) {
            mContent.setHint(commentReplyHint);
        }
        // With a username the title is the reply prefix followed by the name, e.g. "abc" gives
        // "回复abc"; otherwise only the prefix is shown.
        if (!TextUtils.isEmpty(username)) {
            mTitle.setText("回复" + username);
        } else {
            mTitle.setText("回复");
        }
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty input is ignored with no message, while a lost connection shows a toast instead
        // of sending.
        mSubmitLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(mContent.getText().toString())) {//输入内容为空时 不允许提交
                    return;
                }
                //发送评论
                if (!Util.isConnected()) {
                    CustomToast.showToast(ModMoments2ReplyActivity.this, R.string.no_connection, 100);
                } else {
                    createComment();
                }
            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caches the text in content and only recolours the submit label, darker when
                // there is text and lighter when empty; it does not enable or disable submitting.
                content = mContent.getText().toString();
                if (content != null && content.length() > 0) {
                    mSubmitTv.setTextColor(Color.parseColor("#696969"));
                } else {
                    mSubmitTv.setTextColor(Color.parseColor("#acacac"));
                }
            }
        });


    }

    /**
     * Re-reads and re-checks the input, showing a toast when empty, then builds the form
     * parameters for the POST.
     */
    private void createComment() {
        content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {//评论内容不能为空
            CustomToast.showToast(this, R.string.create_comment_content, 100);
            return;
        }

        mSubmitTv.setEnabled(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("post_id", post_id);
        // Without sendReply no reply_id is sent, so the comment goes to the post itself.
        if (sendReply) {
            map.put("reply_id", reply_id);
        }
        String url = ConfigureUtils.getUrl(api_data, "momentsComment");
        DataRequestUtil.getInstance(getApplicationContext()).post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String notes) {
                if (ValidateHelper.isHogeValidData(mContext, notes, false)) {
                    CustomToast.showToast(mContext, "发送成功", 102);
                    // Lets subscribers on this sign know which list position received the new
                    // comment.
                    EventUtil.getInstance().post(sign, "success", position);
                    //trs统计
                    HGLNewsReport.setExtraDatas(NewsReportExtraUtil.getTRSExtraParams("评论页", "发表评论成功", "评论", "C01"));
                    //云统计 评论
                    if (statisticsShareBean == null) {
                        // Gives the statistics call a non-null bean when none was passed in the
                        // bundle.
                        statisticsShareBean = new CloudStatisticsShareBean();
                    }

                    HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(mContext, "A0023", statisticsShareBean, String.valueOf(StatsEventType.comment)), "GTZJStatistics");

                    // The "attrs//commentPointsToReportApi" flag defaults to "0"; while it is
                    // false, the app itself runs the "comment_sign" credit operation.
                    boolean pointsToReportApi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//commentPointsToReportApi", "0"));
                    if (!pointsToReportApi) {//评论由我们app统一上报
                        MomentsStyle2CreditOperationUtil.creditOpration(module_data, "comment_sign", null);
                    }

                } else {
                    // The body is only parsed when it mentions ErrorText or ErrorCode; ErrorText
                    // is shown in preference to ErrorCode, the literal text "null" counts as
                    // absent, and a JSON parse failure is only logged.
                    if(notes.contains("ErrorText") || notes.contains("ErrorCode")) {
                        try {
                            JSONObject json = new JSONObject(notes);
                            String err_text = JsonUtil.parseJsonBykey(json, "ErrorText");
                            String err_code = JsonUtil.parseJsonBykey(json, "ErrorCode");
                            if (!TextUtils.isEmpty(err_text) && !TextUtils.equals(err_text, "null")) {
                                CustomToast.showToast(mContext, err_text, 102);
                            }else if(!TextUtils.isEmpty(err_code) && !TextUtils.equals(err_code, "null")){
                                CustomToast.showToast(mContext, err_code, 102);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for valid and invalid responses alike, so the screen always closes once the
                // server answers.
                finish();

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On a network error, shows the failure detail, then a generic send-failed toast,
                // then closes.
                ValidateHelper.showFailureError(ModMoments2ReplyActivity.this, error);
                CustomToast.showToast(mContext, "发送失败", 101);
                finish();
            }
        }, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
    /**
     * Login events arrive on the main thread and are handed to LoginUtil, which registered this
     * activity in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        LoginUtil.getInstance(mContext).onEventMainThread(loginEvent);
    }
}
