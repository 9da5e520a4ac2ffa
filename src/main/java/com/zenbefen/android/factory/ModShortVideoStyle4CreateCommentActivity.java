/*
 * Shows a comment input panel that posts the typed text for a short video item, as a new comment
 * or, when is_reply is 1, as a reply. onCreate reads every parameter from the "extra" bundle into
 * fields, wires the views, registers with LoginUtil and starts observing the view model, in that
 * order. On submit, createComment either hands an XYCreateCommentParam to XYCommentViewModel,
 * whose result arrives in the observer set up by subscribeUI, or posts a form map to a configured
 * URL and handles the reply inline. Both paths keep the submit button disabled until a response
 * arrives, report the outcome by toast, broadcast "comment_action_comment" through EventUtil keyed
 * by sign, and close the screen on success.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.bean.XYBaseRespDefault;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYCommentTargetContent;
import com.zenbefen.android.factory.comment.bean.XYCreateCommentParam;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.CommentJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.ShortVideoStatisticUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModShortVideoStyle4CreateCommentActivity extends FragmentActivity {

    /**
     * content always holds the latest text of the input box; sign is passed to the third-party
     * statistics call, the login call and every EventUtil post.
     */
    protected String content, appId, contentUrl, sign, columnId;
    protected String title, fid, uidReply, contentId, cmid, modId;
    protected Context mContext;
    protected TextView comment_submit_cancel;
    protected TextView mSubmitTv;
    protected EditText mContent;
    protected LinearLayout ll_comment_layout;
    /**
     * 1 marks a reply; any other value, including the default 0 when the key is absent, creates a
     * top-level comment.
     */
    protected int isReply;
    private String moduleSignForApi;
    protected Bundle bundle;
    /**
     * API map from the module configuration named by moduleSignForApi; when it stays null,
     * createComment falls back to the global comment/addComment_url.
     */
    private Map<String, String> detailApiData;
    private String commentReplyHint;//评论回复后输入框底部文案
    private String contentTitle;//回复功能，被回复对象的标题，（即被回复评论内容）
    private String siteId;
    private CloudStatisticsShareBean statisticsShareBean;
    /**
     * Obtained through ViewModelProvider so the same instance survives configuration changes, and
     * with it the LiveData observed in subscribeUI.
     */
    private XYCommentViewModel mXYCommentViewModel;


    @Override
    protected void attachBaseContext(Context newBase) {
        // When the custom-font flag is on, the base context is wrapped by ViewPump before the
        // activity attaches, so its inflation interceptors apply to every view of this screen.
        if (Variable.HAS_NEW_FONT) {
            newBase = ViewPumpContextWrapper.wrap(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Sets the transition used for opening this screen; the finish override clears the closing
        // transition, so leaving is not animated.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.short_video4_create_comment_layout);
        mXYCommentViewModel = new ViewModelProvider(this).get(XYCommentViewModel.class);
        setFullScreen();

        // getIntentData must run before initViews, because initViews reads isReply to choose the
        // hint.
        getIntentData();
        initViews();
        setListener();
        // Registration is paired with unregister in onDestroy; login events reach
        // onEventMainThread and are handed to LoginUtil.
        LoginUtil.getInstance(mContext).register(this);

        subscribeUI();
    }

    private void setListener() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isConnected()) {
                    CustomToast.showToast(ModShortVideoStyle4CreateCommentActivity.this, R.string.no_connection, 100);
                    return;
                }
                createComment();
            }
        });
        // The empty listener makes the panel clickable, so taps inside it are consumed and never
        // reach onTouchEvent, which would close the screen.
        ll_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        comment_submit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // The submit text turns white once the box holds at least one character and grey
                // when it is empty; the empty check in createComment still guards the actual
                // submit.
                content = mContent.getText().toString();
                if (content != null && content.length() > 0) {
                    mSubmitTv.setTextColor(0xffffffff);
                } else {
                    mSubmitTv.setTextColor(0xffacacac);
                }
            }
        });

    }

    private void setFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the width is forced to the stored screen width; height and gravity keep whatever
        // the window theme sets.
        attributes.width = Variable.WIDTH;
        getWindow().setAttributes(attributes);

    }

    private void getIntentData() {
        // Missing mod_uniqueid and app_uniqueid both fall back to "news"; the API map is resolved
        // only when moduleSignForApi is non-empty.
        bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        isReply = bundle.getInt("is_reply", 0);
        contentId = bundle.getString("content_id");
        cmid = bundle.getString("cmid");
        siteId = bundle.getString("site_id");
        title = bundle.getString("content_title");
        modId = bundle.getString("mod_uniqueid");
        fid = bundle.getString("fid");
        uidReply = bundle.getString("uid_reply");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        contentTitle = bundle.getString("content_title");//回复功能，被回复对象的标题，（即评论内容）
        if (TextUtils.isEmpty(modId)) {
            modId = "news";
        }
        appId = bundle.getString("app_uniqueid");
        if (TextUtils.isEmpty(appId)) {
            appId = "news";
        }
        columnId = bundle.getString("column_id");
        contentUrl = bundle.getString("comment_content_url");
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            Map<String, String> module_data = ConfigureUtils.getModuleData(moduleSignForApi);
            // A module with no configuration leaves detailApiData null, which selects the global
            // comment URL later.
            detailApiData = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        }
        // Read untyped and cast; the value, possibly null, is passed unchanged to the short-video
        // statistics upload after a successful post.
        statisticsShareBean = (CloudStatisticsShareBean) bundle.get("CloudStatisticsbean");
    }

    protected void initViews() {
        mSubmitTv = (TextView) findViewById(R.id.comment_submit_to);
        comment_submit_cancel = (TextView) findViewById(R.id.comment_submit_cancel);
        ll_comment_layout = (LinearLayout) findViewById(R.id.ll_comment_layout);
        mContent = (EditText) findViewById(R.id.comment_edit_input);
        // Hint precedence: the reply hint resource overrides the configured commentReplyHint,
        // which overrides the layout's own hint.
        commentReplyHint = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//commentReplyHint", "");
        if (!TextUtils.isEmpty(commentReplyHint)) {
            mContent.setHint(commentReplyHint);
        }
        if (isReply == 1) {
            mContent.setHint(getString(R.string.comment_create_hint2));
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so no exit animation plays.
        overridePendingTransition(0, 0);
    }

    protected void createComment() {
        content = mContent.getText().toString();
        // An empty box returns before the button is disabled, so nothing is sent and the button
        // stays usable.
        if (TextUtils.isEmpty(content)) return;

        //在一次success或者failed回调前，用户无法再次点击评论提交按钮
        setSubmitTvClickable(false);
        mSubmitTv.setTextColor(Color.parseColor("#8B8B8B"));
        // Member-system path: the request goes through the view model and returns here without
        // waiting for a result.
        if (Variable.USE_XY_MEMBER) {
            // The module id is derived from the fixed key "shortvideo", and the request source
            // type is derived from that module id.
            String module = XYCommentUtil.getXYModuleId("shortvideo");
            String jumpPage = XYCommentUtil.getRequestSourceType(module);
            XYCreateCommentParam xyCreateCommentParam = new XYCreateCommentParam(content,
                    "1",
                    jumpPage,
                    contentId,
                    module,
                    new XYCommentTargetContent(contentId, contentTitle));
            // For a reply, fid is sent as the id of the comment being answered.
            if (isReply == 1) {
                xyCreateCommentParam.setComment_id(fid);
            }
            if (!TextUtils.isEmpty(siteId)) {
                xyCreateCommentParam.setSite_id(siteId);
            }
            mXYCommentViewModel.createComment(xyCreateCommentParam);

            // The button is re-enabled by the subscribeUI observer once the view model publishes a
            // result.
            return;
        }

        // Form path: the fields below are posted as one map to the chosen URL.
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("content_id", contentId);
        params.put("contentid", contentId);
        // An empty string is sent when no title was passed; a non-empty content_title from the
        // bundle replaces this entry below.
        params.put("content_title", TextUtils.isEmpty(title) ? "" : title);
        params.put("mod_uniqueid", modId);
        params.put("app_uniqueid", appId);
        params.put("content", content);
        // Location values are read from Variable at send time.
        params.put("baidu_latitude", Variable.LAT);
        params.put("baidu_longitude", Variable.LNG);
        params.put("address", Variable.LOCATION_CITY_NAME);
        contentTitle = bundle.getString("content_title");//回复功能，被回复对象的标题，（即评论内容）
        if (!TextUtils.isEmpty(contentTitle)) {
            params.put("content_title", contentTitle);
        }
        if (!TextUtils.isEmpty(cmid)) {
            params.put("cmid", cmid);
        }
        if (!TextUtils.isEmpty(columnId)) {
            params.put("column_id", columnId);
        }

        if (isReply == 1) {
            params.put("fid", fid);
            params.put("uid_reply", uidReply);
        }
        // The access token is added only when one is stored, so the server can answer with a
        // not-logged-in reply, handled further down.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            params.put("access_token", Variable.SETTING_USER_TOKEN);
        }
        // Uses the module's addComment_url when the module configuration was found, otherwise the
        // global comment/addComment_url.
        String pushAPI = detailApiData != null ? ConfigureUtils.getUrl(detailApiData, "addComment_url") : ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/addComment_url");
        DataRequestUtil.getInstance(getApplicationContext()).post(pushAPI,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {

                        // The button is re-enabled and the keyboard hidden on every successful
                        // HTTP reply, before the body is checked.
                        setSubmitTvClickable(true);
                        Util.hideSoftInput(mContent);
                        if (ValidateHelper.isHogeValidData(mContext, response)) {

                            /**
                             * 第三方统计
                             */
                            ThirdStatisticsUtil.onEventMAgent(mContext, "comment", sign);
                            List<ScoreBean> list = CommentJsonUtil.getScore(response);
                            if (list != null && list.size() > 0) {
                                // A null first score entry shows the create-fail toast, but still
                                // posts "success" and closes the screen.
                                if (list.get(0) == null) {
                                    if (mContext != null) {
                                        CustomToast.showToast(mContext, getString(R.string.comment_create_fail), 101);
                                    }
                                    EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                                    goBack();
                                    return;
                                }

                                ShortVideoStatisticUtil.commentSucessUploadStatitic(mContext, content, statisticsShareBean);

                                String credit = list.get(0).getCopywriting_credit();
                                String state = list.get(0).getState();
                                String showMessage = "";
                                // 0为待审核
                                if (TextUtils.equals("0", state)) {
                                    // 提示信息:评论成功,正在审核,请稍后刷新查看
                                    showMessage = getString(R.string.comment_create_success_examine);
                                } else if (TextUtils.equals("1", state)) {
                                    // 提示信息:评论成功
                                    showMessage = getString(R.string.comment_create_success);
                                    EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                                } else {
                                    EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                                }
                                // A credit of empty, "false" or "0" gives a plain toast. Otherwise
                                // the credit is appended to the message in a centred animation;
                                // for example, state "0" with credit "5" shows the review message
                                // followed by "5".
                                if (Util.isEmpty(credit) || TextUtils.equals("false", credit) || TextUtils.equals("0", credit)) {
                                    if (mContext != null) {
                                        CustomToast.showToast(mContext, showMessage, 102);
                                    }
                                } else {

                                    if (mContext != null) {
                                        ShareCallBack.showScoreAnimofCenterText(mContext, showMessage + credit, "", 0, true);
                                    }
                                }
                            }

                            // Closes whenever validation passed, including when the score list is
                            // null or empty.
                            goBack();
                        } else if (response.contains("USER_NOT_LOGIN")
                                || response.contains("NOTLOGIN")) {
                            // Not-logged-in replies show a toast, then open login after 1000 ms;
                            // the screen stays open and the text is kept.
                            CustomToast.showToast(mContext,
                                    getString(R.string.comment_create_need_login), 100);
                            Util.getHandler(mContext).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginUtil.getInstance(mContext).goLogin(sign,
                                            new ILoginListener() {

                                                @Override
                                                public void onLoginSuccess(Context mContext) {
                                                    setSubmitTvClickable(true);
                                                }
                                            });
                                }
                            }, 1000);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network failure re-enables the button, shows the error and posts
                        // "failed"; the screen stays open so the user can retry.
                        setSubmitTvClickable(true);
                        ValidateHelper.showFailureError(ModShortVideoStyle4CreateCommentActivity.this, error);
                        EventUtil.getInstance().post(sign, "comment_action_comment", "failed");
                    }
                }, params);
    }


    /**
     * 设置提交评论按钮是否可以点击，true可以点击，false不可以点击
     *
     * @param isDefault 是否可以点击
     */
    private void setSubmitTvClickable(boolean isDefault) {
        // true restores the clickable state and its colour; false blocks repeat submits and greys
        // the text.
        if (isDefault) {
            mSubmitTv.setClickable(true);
            mSubmitTv.setTextColor(Color.parseColor("#6EB5C5"));
        } else {
            mSubmitTv.setClickable(false);
            mSubmitTv.setTextColor(Color.parseColor("#8B8B8B"));
        }
    }

    private void subscribeUI() {
        // Bound to this activity's lifecycle, so results are delivered only while the screen is
        // active.
        mXYCommentViewModel.getCreateCommentLiveData().observe(this, new Observer<XYBaseRespDefault>() {
            @Override
            public void onChanged(XYBaseRespDefault result) {
                Util.hideSoftInput(mContent);
                setSubmitTvClickable(true);
                if (result != null) {
                    // Codes 200 and 201 both count as success: 200 shows the fixed success string
                    // and 201 the server's message. Both then trigger the comment credit
                    // operation, clear the box, post success and close. Any other code shows the
                    // server message and keeps the screen open.
                    if (result.getError_code() == 200 || result.getError_code() == 201) {
                        CCMemberCreditUtil.creditOpration("comment", null);
                        if (result.getError_code() == 200) {
                            CustomToast.showToast(mContext, getString(com.zenbefen.android.factory.compcomment.R.string.comment_create_success), 102);
                        } else if (result.getError_code() == 201) {
                            CustomToast.showToast(mContext, result.getError_message(), 102);
                        }
                        mContent.setText("");
                        EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        goBack();
                    } else {
                        CustomToast.showToast(mContext, result.getError_message(), 101);
                    }
                } else {
                    CustomToast.showToast(mContext, "请求失败，服务器返回空", 101);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from LoginUtil, pairing the register call in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
        System.gc();
    }

    /**
     * EventBus calls this on the main thread for each LoginEvent, and the event is handed straight
     * to LoginUtil.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent info) {
        LoginUtil.getInstance(mContext).onEventMainThread(info);
    }

}
