/*
 * initViews reads the content id from the bundle and wires the send button to createComment.
 * createComment posts content_id, the app's sign as app_uniqueid, and the text, and it disables
 * the button until the request answers either way. A valid answer hides the keyboard, shows a
 * toast, posts a comment_create success event under sign on the event bus, and leaves the screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment component's write-a-comment screen: a title, the text box and the send button. The
 * content commented on is the bundle's "id"; sending posts the text to the component's
 * comment/create address, and a screen built on this one may send elsewhere.
 */
public class CreateCommentActivity extends BaseSimpleActivity {
    protected TextView mShareTitle;
    protected EditText mContent;
    protected View mSubmitLayout;
    /** The id of the content the comment is about. */
    protected String contentId;
    /** The text last sent. */
    protected String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_create_layout);
        initViews();
    }

    protected void initViews() {
        mShareTitle = findViewById(R.id.comment_create_title);
        mContent = findViewById(R.id.comment_create_content);
        mSubmitLayout = findViewById(R.id.comment_create_submit);
        // A missing bundle or id gives an empty string, so the request never carries a null id.
        contentId = bundle == null ? "" : bundle.getString("id", "");
        mSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createComment();
            }
        });
    }

    protected void createComment() {
        content = mContent.getText().toString();
        // Empty text returns without a request or a message.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Disabling clicks keeps a second tap from posting the same comment again while the
        // request runs.
        mSubmitLayout.setClickable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("app_uniqueid", sign);
        params.put("content", content);
        mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/create"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Clicks are restored before the response is checked, so after an invalid answer
                // the user can try again.
                mSubmitLayout.setClickable(true);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    Util.hideSoftInput(mContent);
                    CustomToast.showToast(mContext, "评论成功", 102);
                    EventUtil.getInstance().post(sign, "comment_create", "success");
                    goBack();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the text stays in the box so it can be sent again.
                mSubmitLayout.setClickable(true);
                ValidateHelper.showFailureError(mContext, error);
            }
        }, params);
    }
}
