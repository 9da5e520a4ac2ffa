/*
 * Specializes the reply editor for the hot line module by supplying its button colour and its two
 * network steps. requestFirst posts the reply text and optional location to ghl_post_create, and
 * on a valid response stores order_id, notice and copywriting_credit in inherited fields before
 * calling doSth(). requestUpdate builds the ghl_post_update URL from that stored order_id and
 * passes it, together with the video, audio and picture inputs, to HotLineUploadService. Both
 * steps use the inherited api_data configuration, and requestFirst also relies on the shared
 * upLoadDialog and isUploading state.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.HotLineUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLineReplyEditActivity extends CreateReplyEditActivity {
    @Override
    protected int getButtonColor() {
        // The colour comes from module_data through HotLineConstants, so it follows the module's
        // configuration rather than a fixed value.
        return HotLineConstants.getButtonBg(module_data);
    }

    @Override
    protected void requestUpdate() {
        // The endpoint is resolved from api_data under the ghl_post_update key, and the post id
        // appended next tells the service which post the attachments belong to.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_update");
        // order_id holds the "order_id" parsed from the ghl_post_create response in requestFirst, so
        // this runs only after creation has succeeded.
        url = url + "&post_id=" + order_id;
        // The upload runs in HotLineUploadService rather than in this activity, so each input the
        // service needs is passed as an extra, including the local video path next to the remote
        // video URL.
        Intent intent = new Intent(this, HotLineUploadService.class);
        intent.putExtra("uploadUrl", url);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoFile", video_filepath);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        List<String> picUrlList = new ArrayList<String>();
        // The picture list passed as picUrlList is Bimp.drr, the shared list of selected images.
        intent.putStringArrayListExtra("picUrlList", (ArrayList<String>) Bimp.drr);
        intent.putExtra("buttonColor", buttonColor);
        startService(intent);
    }

    @Override
    protected void requestFirst() {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_create");
        url += "&forum_id=" + forum_id;
        String complete_status = "";
        // complete_status is 0 when hasAttachment is set and 1 otherwise; for example, forum_id 12
        // with no attachments adds &forum_id=12&complete_status=1 to the query.
        if (hasAttachment) {
            complete_status = "&complete_status=0";
        } else {
            complete_status = "&complete_status=1";
        }
        url += complete_status;
        // Each body field is added only when it is non-empty, so missing values are left out of
        // the request instead of being sent as empty strings.
        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(post_id)) {
            map.put("post_fid", post_id);
        }

        if (!TextUtils.isEmpty(type_id)) {
            map.put("type_id", type_id);
        }

        // Latitude and longitude are read from the shared Variable state and checked separately,
        // so either one can be sent without the other.
        String latitude = Variable.LAT;
        if (!TextUtils.isEmpty(latitude)) {
            map.put("baidu_latitude", latitude);
        }

        String longitude = Variable.LNG;
        if (!TextUtils.isEmpty(longitude)) {
            map.put("baidu_longitude", longitude);
        }

        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
            // Province, city and district are joined with no separator, so P, C and D give PCD; no
            // address is sent unless a province name is known.
            String address = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
            if (!TextUtils.isEmpty(address)) {
                map.put("address", address);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }

        DataRequestUtil.getInstance(BaseApplication.getInstance()).post(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        // isHogeValidData decides whether the response counts as a success, and
                        // only then are the result keys read and doSth() called.
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // If parsing fails, order_id, notice and copywriting_credit keep their
                                // earlier values, and doSth() still runs below.
                                order_id = JsonUtil.parseJsonBykey(object, "order_id");
                                notice = JsonUtil.parseJsonBykey(object, "notice");
                                copywriting_credit = JsonUtil.parseJsonBykey(object, "copywriting_credit");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            doSth();
                            // On all three outcomes (success, rejected response and network error)
                            // the dialog is dismissed and its reference cleared.
                            if (upLoadDialog != null) {
                                upLoadDialog.dismiss();
                                upLoadDialog = null;
                            }
                        } else {
                            // A rejected response clears isUploading; the success branch above
                            // leaves that flag unchanged.
                            isUploading = false;
                            if (upLoadDialog != null) {
                                upLoadDialog.dismiss();
                                upLoadDialog = null;
                            }
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // Network failures are shown through ValidateHelper using mActivity, then
                        // the dialog and isUploading are reset in the same way as for a rejected
                        // response.
                        ValidateHelper.showFailureError(mActivity, error);
                        if (upLoadDialog != null) {
                            upLoadDialog.dismiss();
                            upLoadDialog = null;
                        }
                        isUploading = false;
                    }
                }, map);
    }
}
