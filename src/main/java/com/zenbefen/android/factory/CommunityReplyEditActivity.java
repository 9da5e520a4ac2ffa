/*
 * Supplies the community-specific steps of the reply editor. requestFirst creates the reply with
 * its text and parent post, and requestUpdate starts the upload service for the attachments
 * against the order_id that the create call returned. The parent class decides which step runs:
 * onSubmitAction calls requestFirst, whose success calls doSth, and doSth calls requestUpdate only
 * when there are attachments. The button colour comes from the module's community settings.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.HotLineUploadService;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reply editor of a community post (bbs_post_create with post_fid); a sent reply tells the
 * post's detail screen to list it ("CommunityNote_Updata", upload_state "success").
 */
public class CommunityReplyEditActivity extends CreateReplyEditActivity {

    @Override
    protected int getButtonColor() {
        return CommunityConstants.getButtonBg(module_data);
    }

    /** The attachments go up in the background upload service, to bbs_post_update of the new reply. */
    @Override
    protected void requestUpdate() {
        // order_id is set only in requestFirst's success callback, so this must run after that
        // callback.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&post_id=" + order_id;
        Intent intent = new Intent(this, HotLineUploadService.class);
        intent.putExtra("uploadUrl", url);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoFile", video_filepath);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        // The cast needs Bimp.drr to be an ArrayList; clearData always assigns one.
        intent.putStringArrayListExtra("picUrlList", (ArrayList<String>) Bimp.drr);
        intent.putExtra("buttonColor", buttonColor);
        startService(intent);
    }

    @Override
    protected void requestFirst() {
        // complete_status is 0 when hasAttachment is set and 1 otherwise; for example, a reply
        // with one picture sends 0 and is then followed by requestUpdate.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + forum_id
                + (hasAttachment ? "&complete_status=0" : "&complete_status=1");
        HashMap<String, Object> params = new HashMap<>();
        // Empty values are left out of the form instead of being sent as empty fields.
        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_fid", post_id);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A JSON error leaves order_id, notice and copywriting_credit as they
                        // were, but doSth still runs.
                        order_id = JsonUtil.parseJsonBykey(obj, "order_id");
                        notice = JsonUtil.parseJsonBykey(obj, "notice");
                        copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without attachments the reply is complete at this point, so the detail
                    // screen is told here; with attachments, no broadcast is sent from this
                    // method.
                    if (!hasAttachment) {
                        Intent intent = new Intent(CommunityRequestUtil.BRACTION);
                        intent.putExtra("upload_state", "success");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                    doSth();
                } else {
                    // On invalid data the screen stays open, and isUploading is cleared so the
                    // user can submit again.
                    isUploading = false;
                }
                // The dialog is closed after doSth, which may already have finished the activity.
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // A failed request keeps the typed text and the picked pictures, because clearData
                // is not called.
                ValidateHelper.showFailureError(mActivity, result);
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }
                isUploading = false;
            }
        }, params);
    }
}
