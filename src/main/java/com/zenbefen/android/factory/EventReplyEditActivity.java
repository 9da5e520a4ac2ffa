/*
 * Event variant of CreateReplyEditActivity that supplies the button colour and both server steps.
 * requestFirst posts the text, location and parent id to the "bbs_post_create" endpoint. On a
 * valid reply it keeps order_id, notice and copywriting_credit before calling doSth. requestUpdate
 * hands the attachment details and that order_id to EventUploadService, which does the upload in
 * the background. Fields such as forum_id, post_id, upLoadDialog and isUploading are not declared
 * here and come from the parent class.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReplyEditActivity extends CreateReplyEditActivity {

    @Override
    protected int getButtonColor() {
        // This is the same colour that EventConstants.getButtonBg gives the event list tabs.
        return EventConstants.getButtonBg(module_data);
    }

    /**
     * The upload service does the update in the background. The post id comes from order_id, which
     * requestFirst fills from "order_id".
     */
    @Override
    protected void requestUpdate() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + forum_id;
        Intent intent = new Intent(this, EventUploadService.class);
        intent.putExtra("id", order_id);
        intent.putExtra("post_fid", post_id);
        // The service receives the full update URL with forum_id already appended, along with the
        // video, audio and picture data to send.
        intent.putExtra("uploadUrl", url);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        intent.putExtra("videoFile", video_filepath);
        ArrayList<String> list = new ArrayList<String>();
        // Picture paths come from the shared Bimp.drr list, cast to a raw ArrayList for the extra.
        intent.putStringArrayListExtra("picUrlList", (ArrayList) Bimp.drr);
        intent.putExtra("buttonColor", buttonColor);
        startService(intent);
    }

    @Override
    protected void requestFirst() {
        String complete_status = "";
        if (hasAttachment) {// 有附件时标记为未完成
            // For example, a reply with a picture is created with complete_status=0, and a
            // text-only reply with complete_status=1.
            complete_status = "&complete_status=0";
        } else {
            complete_status = "&complete_status=1";
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + forum_id + complete_status;
        HashMap<String, Object> params = new HashMap<>();
        // Each optional field is added only when it is non-empty, so the request carries no blank
        // values for these keys.
        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_fid", post_id);
        }
        // 判断定位状态
        String lat = Variable.LAT;
        if (!TextUtils.isEmpty(lat)) {
            params.put("baidu_latitude", lat);
        }
        String lng = Variable.LNG;
        if (!TextUtils.isEmpty(lng)) {
            params.put("baidu_longitude", lng);
        }
        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
            // The address joins province, city and district with no separator, and is sent only
            // when a province is known.
            String address = Variable.LOCATION_PROVINCE_NAME
                    + Variable.LOCATION_CITY_NAME
                    + Variable.LOCATION_DISTRICT_NAME;
            if (!TextUtils.isEmpty(address)) {
                params.put("address", address);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }

        // Uses the application-wide DataRequestUtil instance rather than the activity's own
        // request helper.
        DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // If the reply does not parse as JSON, the exception is logged and doSth
                        // still runs with the fields' earlier values.
                        order_id = JsonUtil.parseJsonBykey(obj, "order_id");
                        notice = JsonUtil.parseJsonBykey(obj, "notice");
                        copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    doSth();
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                } else {
                    // On a rejected reply, isUploading is reset and the dialog closed without
                    // showing an error here; the error listener below does show the failure.
                    isUploading = false;
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String result) {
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
