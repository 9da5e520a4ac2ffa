/*
 * Collects a comment or a reply for a short video in a window that slides up from the bottom, and
 * submits it by one of two routes. onCreate reads the launch bundle into fields, binds the views
 * and listeners, registers with the login helper and observes the comment view model. When
 * Variable.USE_XY_MEMBER is set, createComment hands an XYCreateCommentParam to the view model,
 * and subscribeUI handles the LiveData result. Otherwise it posts a form map to a configured URL
 * and handles the reply in inline callbacks. Both routes disable the submit view until a result
 * arrives, post a "comment_action_comment" event keyed by sign, and close the window on success.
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
import androidx.lifecycle.LifecycleOwner;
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
import com.zenbefen.android.factory.modshortvideostyle8.R;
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

public class ModShortVideoStyle8CreateCommentActivity extends FragmentActivity implements LifecycleOwner {

    protected Context mContext;
    protected TextView mSubmitTv;
    protected TextView comment_submit_cancel;
    protected LinearLayout ll_comment_layout;
    protected String cmid, title;
    //contentId为短视频的id
    protected String contentId, sign, content;
    protected String modId, fid;
    protected String columnId, appId;
    protected Bundle bundle;
    /**
     * A value of 1 switches to reply mode: the input gets the reply hint, and fid (plus uid_reply
     * on the form route) is sent as the comment being replied to.
     */
    protected int isReply;
    protected EditText mContent;
    protected String uidReply;
    /**
     * The "api" section of the module config named by moduleSignForApi. It stays null when no
     * module sign was passed, and then the shared ConfigureUtils.api_map supplies the submit URL.
     */
    private Map<String, String> detailApiData;
    private String moduleSignForApi;
    private String siteId;
    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity. Its create-comment
     * LiveData carries the results of the member route.
     */
    private XYCommentViewModel mXYCommentViewModel;
    /**
     * Passed to the short-video statistics upload after each successful comment on either route.
     */
    private CloudStatisticsShareBean statisticsShareBean;
    private String contentTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        // When the app ships a custom font, ViewPump wraps the base context so views inflated here
        // get that font. The wrapping must happen before super.attachBaseContext so the wrapped
        // context becomes the activity's base.
        if (Variable.HAS_NEW_FONT) {
            newBase = ViewPumpContextWrapper.wrap(newBase);
        }
        super.attachBaseContext(newBase);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.short_video8_create_comment_layout);

        mXYCommentViewModel = new ViewModelProvider(this).get(XYCommentViewModel.class);

        // getIntentData must run before initViews because initViews reads isReply to pick the
        // hint. The listeners and the observer are attached only after the views exist.
        setFullScreen();//Activity大小
        getIntentData();
        initViews();
        setListener();

        // Paired with unregister in onDestroy. LoginEvent instances reach the helper through
        // onEventMainThread.
        LoginUtil.getInstance(mContext).register(this);

        subscribeUI();
    }

    private void setListener() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a toast. The typed text and the submit state are
                // left unchanged.
                if (!Util.isConnected()) {
                    CustomToast.showToast(ModShortVideoStyle8CreateCommentActivity.this, R.string.no_connection, 100);
                } else {
                    createComment();
                }
            }
        });
        // The empty listener makes the input panel clickable, so touches on it are consumed there
        // and do not fall through to onTouchEvent, which would close the window.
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
                // Keeps the content field in step with the input and only changes the submit
                // colour: white with text, fixed grey when empty. The view stays clickable either
                // way, because createComment itself ignores empty text.
                content = mContent.getText().toString();
                if (content != null && content.length() > 0) {
                    mSubmitTv.setTextColor(Color.WHITE);
                } else {
                    mSubmitTv.setTextColor(0xFFACACAC);
                }
            }
        });
    }

    private void setFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is forced, to Variable.WIDTH; the height keeps whatever the window
        // attributes already hold.
        params.width = Variable.WIDTH;
        getWindow().setAttributes(params);
    }

    /****
     * 获取传来的数据信息
     ****/
    private void getIntentData() {
        // Every field is read from the bundle stored under "extra". Absent keys leave the fields
        // null, except modId and appId, which fall back to "news".
        bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        isReply = bundle.getInt("is_reply", 0);
        contentId = bundle.getString("content_id");
        cmid = bundle.getString("cmid");
        title = bundle.getString("content_title");
        modId = bundle.getString("mod_uniqueid");
        fid = bundle.getString("fid");
        siteId = bundle.getString("site_id");
        uidReply = bundle.getString("uid_reply");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        contentTitle = bundle.getString("content_title");

        if (TextUtils.isEmpty(modId))
            modId = "news";

        appId = bundle.getString("app_uniqueid");
        if (TextUtils.isEmpty(appId))
            appId = "news";
        columnId = bundle.getString("column_id");
        // When a module sign is given, its "api" config becomes detailApiData, and later supplies
        // "addComment_url". A module with no config leaves detailApiData null.
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            Map<String, String> moduleData = ConfigureUtils.getModuleData(moduleSignForApi);
            detailApiData = moduleData != null ? ConfigureUtils.toMap(moduleData.get("api")) : null;
        }
        statisticsShareBean = (CloudStatisticsShareBean) bundle.get("CloudStatisticsbean");
    }

    protected void initViews() {
        mSubmitTv = findViewById(R.id.comment_submit_to);
        comment_submit_cancel = findViewById(R.id.comment_submit_cancel);
        ll_comment_layout = findViewById(R.id.ll_comment_layout);
        mContent = findViewById(R.id.comment_edit_input);
        if (isReply == 1) {
            mContent.setHint(getString(R.string.comment_create_hint2));
        }
    }

    public void goBack() {
        finish();
    }

    /**
     * Any touch that no view consumes, such as one outside the input panel, closes the window.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition on every close path,
        // including goBack and onTouchEvent.
        overridePendingTransition(0, 0);
    }

    protected void createComment() {
        content = mContent.getText().toString();

        // Empty text returns before the submit view is disabled, so nothing has to be re-enabled.
        if (TextUtils.isEmpty(content))
            return;

        // Re-enabled only by a result: the view-model observer, or the form route's success or
        // error callback.
        setSubmitTvClickable(false);
        //防止重复点提交的变色
        mSubmitTv.setTextColor(Color.parseColor("#6FB0D7"));
        mSubmitTv.setTextColor(Color.parseColor("#8B8B8B"));
        if (Variable.USE_XY_MEMBER) {
            String moduleType = XYCommentUtil.getXYModuleId("shortvideo");
            String sourceMediaType = XYCommentUtil.getRequestSourceType(moduleType);
            // Targets the short video by contentId, with contentTitle carried in the target
            // content. The module type and source type come from XYCommentUtil for "shortvideo".
            XYCreateCommentParam param = new XYCreateCommentParam(content, "1", sourceMediaType,
                    contentId, moduleType, new XYCommentTargetContent(contentId, contentTitle));
            // In reply mode fid becomes the comment_id. site_id is attached only when the bundle
            // carried one.
            if (isReply == 1) {
                param.setComment_id(fid);
            }
            if (!TextUtils.isEmpty(siteId)) {
                param.setSite_id(siteId);
            }
            // The result arrives through the LiveData observed in subscribeUI, not as a return
            // value here.
            mXYCommentViewModel.createComment(param);
        } else {
            // Form route: the same id goes under both "content_id" and "contentid", and the
            // location fields come from the shared Variable values.
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", content);
            map.put("content_id", contentId);
            map.put("contentid", contentId);
            map.put("content_title", TextUtils.isEmpty(title) ? "" : title);
            map.put("mod_uniqueid", modId);
            map.put("app_uniqueid", appId);
            map.put("content", content);
            map.put("baidu_latitude", Variable.LAT);
            map.put("baidu_longitude", Variable.LNG);
            map.put("address", Variable.LOCATION_CITY_NAME);
            // A non-empty content_title from the bundle replaces the content_title entry put
            // above.
            contentTitle = bundle.getString("content_title");
            if (!TextUtils.isEmpty(contentTitle)) {
                map.put("content_title", contentTitle);
            }
            if (!TextUtils.isEmpty(cmid)) {
                map.put("cmid", cmid);
            }

            if (!TextUtils.isEmpty(columnId)) {
                map.put("column_id", columnId);
            }
            // Reply mode adds fid and uid_reply as passed in the bundle, even when they are null.
            if (isReply == 1) {
                map.put("fid", fid);
                map.put("uid_reply", uidReply);
            }
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                map.put("access_token", Variable.SETTING_USER_TOKEN);
            }

            String url;
            // The module's own api config wins. Without it, the URL comes from the
            // "comment/addComment_url" path of the global api map.
            if (detailApiData != null) {
                url = ConfigureUtils.getUrl(detailApiData, "addComment_url");
            } else {
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/addComment_url");
            }
            DataRequestUtil.getInstance(getApplicationContext()).post(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // Re-enables submit and hides the keyboard before the body is examined, so
                    // every later branch starts with submit enabled.
                    setSubmitTvClickable(true);
                    Util.hideSoftInput(mContent);
                    if (ValidateHelper.isHogeValidData(mContext, result)) {
                        ThirdStatisticsUtil.onEventMAgent(mContext, "comment", sign);

                        String copywriting_credit = "";
                        String state;
                        List<ScoreBean> scoreBeans = CommentJsonUtil.getScore(result);
                        // Outcomes of the score list: a null first entry gives a failure toast but
                        // still posts "success" and closes. A missing or empty list closes with no
                        // toast and no event. Any other list continues to the state and credit
                        // handling below.
                        if (scoreBeans != null && scoreBeans.size() > 0) {
                            if (scoreBeans.get(0) == null) {
                                if (mContext != null) {
                                    CustomToast.showToast(mContext, getString(R.string.comment_create_fail), 101);
                                }
                                EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                                goBack();
                                return;
                            }
                        } else {
                            goBack();
                            return;
                        }
                        ShortVideoStatisticUtil.commentSucessUploadStatitic(mContext, content, statisticsShareBean);
                        copywriting_credit = scoreBeans.get(0).getCopywriting_credit();
                        state = scoreBeans.get(0).getState();
                        String tmpUnit = "";
                        // State "0" uses the under-review string and posts no event. State "1"
                        // uses the success string and posts "success". Any other state posts
                        // "success" with empty text.
                        if (TextUtils.equals("0", state)) {
                            tmpUnit = getString(R.string.comment_create_success_examine);
                        } else if (TextUtils.equals("1", state)) {
                            tmpUnit = getString(R.string.comment_create_success);
                            EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        } else {
                            EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        }

                        // Credit counts as absent when it is empty, "false" or "0", and then only
                        // tmpUnit is toasted. Otherwise the score animation shows tmpUnit followed
                        // by the credit; for example, state "1" with credit "5" shows the success
                        // string then "5".
                        if (Util.isEmpty(copywriting_credit) || TextUtils.equals("false", copywriting_credit) || TextUtils.equals("0", copywriting_credit)) {
                            if (mContext != null) {
                                CustomToast.showToast(mContext, tmpUnit, 102);
                            }
                        } else {
                            if (mContext != null) {
                                ShareCallBack.showScoreAnimofCenterText(mContext, tmpUnit + copywriting_credit, "", 0, true);
                            }
                        }
                        goBack();
                    } else if (result.contains("USER_NOT_LOGIN") || result.contains("NOTLOGIN")) {
                        CustomToast.showToast(mContext, getString(R.string.comment_create_need_login), 100);
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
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
                public void errorResponse(String result) {
                    // A network error re-enables submit, shows the failure and posts "failed". The
                    // window stays open, so the text can be sent again.
                    setSubmitTvClickable(true);
                    ValidateHelper.showFailureError(ModShortVideoStyle8CreateCommentActivity.this, result);
                    EventUtil.getInstance().post(sign, "comment_action_comment", "failed");
                }
            }, map);
        }
    }

    /**
     * Clickability and colour always change together, so the colour tells whether a tap will
     * submit.
     */
    private void setSubmitTvClickable(boolean flag) {
        if (flag) {
            mSubmitTv.setClickable(true);
            mSubmitTv.setTextColor(Color.parseColor("#6EB5C5"));
        } else {
            mSubmitTv.setClickable(false);
            mSubmitTv.setTextColor(Color.parseColor("#8B8B8B"));
        }
    }

    private void subscribeUI() {
        // The observer is bound to this activity's lifecycle and runs on the main thread for each
        // value the view model posts.
        mXYCommentViewModel.getCreateCommentLiveData().observe(this, new Observer<XYBaseRespDefault>() {
            @Override
            public void onChanged(XYBaseRespDefault xyBaseRespDefault) {
                Util.hideSoftInput(mContent);
                setSubmitTvClickable(true);
                if (null != xyBaseRespDefault) {
                    // Codes 200 and 201 both count as success. Both run the credit operation and
                    // statistics, clear the input, post "success" and close; 200 toasts the fixed
                    // success string, while 201 toasts the server message. Any other code toasts
                    // the server message and keeps the window open.
                    if (xyBaseRespDefault.getError_code() == 200 || xyBaseRespDefault.getError_code() == 201) {
                        CCMemberCreditUtil.creditOpration("comment", null);
                        ShortVideoStatisticUtil.commentSucessUploadStatitic(mContext, content, statisticsShareBean);
                        if (xyBaseRespDefault.getError_code() == 200) {
                            CustomToast.showToast(mContext, getString(com.zenbefen.android.factory.compcomment.R.string.comment_create_success), 102);
                        } else if (xyBaseRespDefault.getError_code() == 201) {
                            CustomToast.showToast(mContext, xyBaseRespDefault.getError_message(), 102);
                        }
                        mContent.setText("");
                        EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        goBack();
                    } else {
                        CustomToast.showToast(mContext, xyBaseRespDefault.getError_message(), 101);
                    }
                } else {
                    // A null response shows a fixed failure toast and also leaves the window open.
                    CustomToast.showToast(mContext, "请求失败，服务器返回空", 101);
                }
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
        System.gc();
    }

    /**
     * Runs on the main thread and passes each login event to the login helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        LoginUtil.getInstance(mContext).onEventMainThread(event);
    }
}
