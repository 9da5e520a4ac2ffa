/*
 * Reuses the comment-creation screen as an official reply form. initViews relabels the title and
 * hint, loads this module's config and takes the target id from the bundle. createComment sends
 * the text and id as URL parameters to ghl_post_official_reply, and the submit button stays
 * blocked until a reply or error arrives. On success it shows the server's message, posts a
 * success event for the module and closes. A not-logged-in reply leads to the login screen after a
 * short pause.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModHotLineStyle1ManagerReplyActivity extends CreateCommentActivity {

    /**
     * Loaded from sign in initViews; api_data stays null when the module has no config.
     */
    private Map<String,String> module_data,api_data;

    @Override
    protected void initViews() {
        super.initViews();
        mShareTitle.setText("官方回复");
        mContent.setHint("请输入回复内容");

        module_data = ConfigureUtils.getModuleData(sign);
        // Guards the lookup so a missing module config leaves api_data null instead of reading
        // from null.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;

        // Without a bundle the id is empty, and the request still sends id= with no value.
        if (bundle != null) {
            contentId = bundle.getString("id");
        } else {
            contentId = "";
        }
    }

    @Override
    protected void createComment() {
        content = mContent.getText().toString();
        // Empty input sends nothing and leaves the button enabled.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Blocks double submission; every response or error callback below makes the button
        // clickable again.
        mSubmitLayout.setClickable(false);
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_official_reply");
        // Content is encoded before it is appended to the URL, so characters like "&" or "#"
        // stay part of the reply.
        url = url+"&id="+ contentId+ "&content="+ Uri.encode(content);

        // The body map is empty because id and content are already in the URL.
        DataRequestUtil.getInstance(getApplicationContext()).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mSubmitLayout.setClickable(true);
                Util.hideSoftInput(mContent);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    String message = "回复成功";
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String msg = JsonUtil.parseJsonBykey(obj, "message");
                        // The server text replaces the default message only when error is "0" and
                        // message is non-empty; a JSON failure keeps the default.
                        if (TextUtils.equals("0", error) && !TextUtils.isEmpty(msg)) {
                            message = msg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   CustomToast.showToast(mContext, message, 102);
                    // Lets other listeners on this module learn that an official reply was posted
                    // before the screen closes.
                    EventUtil.getInstance().post(sign, "ghl_post_official_reply", "success");
                    goBack();
                } else {
                    // Login errors are recognized by searching the raw reply for either marker.
                    if (response.contains("USER_NOT_LOGIN") || response.contains("NOTLOGIN")) {
                       CustomToast.showToast(mContext, getString(R.string.comment_create_need_login), 100);
                        // The login screen opens 1000 ms later, after the login-needed toast has
                        // appeared.
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                    @Override
                                    public void onLoginSuccess(Context mContext) {
                                        mSubmitLayout.setClickable(true);
                                    }
                                });
                            }
                        }, 1000);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mSubmitLayout.setClickable(true);
                // Hands the error text to the shared failure display.
                ValidateHelper.showFailureError(ModHotLineStyle1ManagerReplyActivity.this, error);
            }
        }, new HashMap<String, Object>());
    }
}
