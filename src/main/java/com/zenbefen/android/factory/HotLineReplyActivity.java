/*
 * Shows a reply composer that posts a comment on a post, or a reply to an existing comment. It
 * extends plain Activity, so it reads its sign, config and api map from the intent's "extra"
 * bundle itself. initViews links the close and submit areas and recolors the submit label as text
 * is typed. createComment sends the text with the stored location, then closes the screen in every
 * outcome. Only a validated success sets result code 111 and sends a local broadcast that other
 * screens can use to refresh their comment counts.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要回复
 */
public class HotLineReplyActivity extends Activity {
    public static final String TAG = "CreateCommentActivity";
    private LinearLayout mCloseLayout, mSubmitLayout;
    private TextView mCloseView, mSubmitTv;
    private EditText mContent;
    private TextView mTitle;

    private String content;
    private String post_id;
    private String reply_id;
    private String sign;
    private boolean sendReply;
    private String username;
    private Context mContext;
    private Map<String, String> module_data;
    private Map<String, String> api_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // Plays a slide-up entry animation; goBack plays the pair in reverse when the screen
        // closes.
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.hotline_comment_detail_reply);
        setFullScreen();
        getIntentData();
        initViews();
    }

    private void setFullScreen() {
        @SuppressWarnings("deprecation") Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.getWidth();
        getWindow().setAttributes(p);
    }

    /**
     * Data must be read before initViews, because the title uses username and createComment needs
     * post_id, reply_id and api_data.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        module_data = ConfigureUtils.getModuleData(sign);
        // The api map comes from the module config's "api" entry; with no module config it stays
        // null.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        post_id = bundle.getString("id");
        sendReply = bundle.getBoolean("sendReply");
        reply_id = bundle.getString("reply_id");
        username = bundle.getString("username");
    }

    /**
     * Broadcasts only within the app through LocalBroadcastManager under the action
     * "HotLineNote_Updata", carrying the upload state and whether the comment count should rise.
     */
    private void sendBroad(String state, boolean isComment) {
        final Intent it = new Intent();
        it.setAction("HotLineNote_Updata");
        it.putExtra("upload_state", state);
        it.putExtra("isAddComnum", isComment);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
    }

    private void initViews() {
        mSubmitTv = findViewById(R.id.comment_submit_to);
        mSubmitTv.setEnabled(true);
        mCloseView = findViewById(R.id.comment_cancle_btn);
        mSubmitLayout = findViewById(R.id.comment_submit_to_layout);
        mCloseLayout = findViewById(R.id.comment_cancle_btn_layout);
        mTitle = findViewById(R.id.share_title);

        if (!TextUtils.isEmpty(username)) {
            mTitle.setText("回复" + username);
        } else {
            mTitle.setText("回复");
        }


        mCloseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Empty input makes the submit tap do nothing, with no toast; otherwise connectivity is
        // checked before createComment runs.
        mSubmitLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (TextUtils.isEmpty(mContent.getText().toString())) return;
                if (!Util.isConnected()) {
                    CustomToast.showToast(HotLineReplyActivity.this, R.string.no_connection, 100);
                } else {
                    createComment();
                }
            }
        });
        // mContent is assigned after the submit listener is created. This is fine, because the
        // listener reads it only when clicked, after initViews has returned.
        mContent = findViewById(R.id.comment_edit_input);
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Darkens the submit label to #696969 while there is text and greys it to #acacac
                // when the field is empty.
                content = mContent.getText().toString();
                if (content != null && content.length() > 0) {
                    mSubmitTv.setTextColor(Color.parseColor("#696969"));
                } else {
                    mSubmitTv.setTextColor(Color.parseColor("#acacac"));
                }
            }
        });

    }

    public void goBack() {
        finish();
        overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_in);
    }

    /**
     * Touches that reach the activity without being consumed by any view, such as taps outside the
     * input panel, close the screen with no exit animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 发表评论
     */
    private void createComment() {
        content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast(this, R.string.create_comment_content, 100);
            return;
        }
        // Disables the submit label while the request is in flight. It is not re-enabled, because
        // every outcome ends in goBack.
        mSubmitTv.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();
        // The address joins province, city and district with no separator; longitude and latitude
        // come from the same global location fields.
        String address = Variable.LOCATION_PROVINCE_NAME
                + Variable.LOCATION_CITY_NAME
                + Variable.LOCATION_DISTRICT_NAME;
        params.put("post_id", post_id);
        params.put("content", content);
        params.put("baidu_longitude", Variable.LNG);
        params.put("baidu_latitude", Variable.LAT);
        params.put("address", address);
        // reply_id is sent only in reply mode, so the server can tell a reply to a comment from a
        // plain comment on the post.
        if (sendReply) {
            params.put("reply_id", reply_id);
        }

        String url = ConfigureUtils.getUrl(api_data, "ghl_post_comment");
        DataRequestUtil.getInstance(getApplicationContext()).post(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            CustomToast.showToast(mContext, "发送成功", 102);
                            // Result code 111 lets a caller that started this screen for a result
                            // know that a comment was posted.
                            setResult(111);
                            sendBroad("success", true);
                        } else if (response.contains("ErrorText") || response.contains("ErrorCode")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String text3 = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                                String text4 = JsonUtil.parseJsonBykey(jsonObject, "ErrorCode");

                                if (!TextUtils.isEmpty(text3) && !TextUtils.equals(text3, "null")) {
                                    CustomToast.showToast(mContext, text3, 102);
                                } else if (!TextUtils.isEmpty(text4) && !TextUtils.equals(text4, "null")) {
                                    CustomToast.showToast(mContext, text4, 102);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after both the success and the rejected branch, so the screen
                        // closes whether or not the server accepted the comment.
                        goBack();
                    }
                }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // A network failure shows a send-failed toast and the detailed error, then
                        // closes the screen, and the typed text is lost.
                        CustomToast.showToast(mContext, "发送失败", 101);
                        ValidateHelper.showFailureError(HotLineReplyActivity.this, error);
                        goBack();
                    }
                }, params);
    }
}
