/*
 * Shows one forum's announcement: the title, content, date and an optional header image. onCreate
 * reads forum_id from the launch bundle, binds the views and sizes the image and the loading and
 * failure layouts, then calls getAnnouncement. getAnnouncement shows a progress state over
 * content_layout and requests the announcement. It then switches to the failure container or the
 * content view and fills the views through setNoticeView.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MomentsAnnounceBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

public class ModMomentsStyle2NoticeActivity extends BaseSimpleActivity {

    private TextView notice_title;
    private TextView notice_content;
    private TextView notice_time;
    private ImageView notice_indexpic;
    /**
     * Half the screen width, so the header image keeps a 2:1 width-to-height box before any bitmap
     * arrives.
     */
    private int picHeight;
    private LinearLayout content_layout;
    private String forum_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments2_notice_detail_layout);
        initBaseViews();
        notice_title = (TextView) findViewById(R.id.notice_title);
        notice_content = (TextView) findViewById(R.id.notice_content);
        notice_time = (TextView) findViewById(R.id.notice_time);
        notice_indexpic = (ImageView) findViewById(R.id.notice_indexpic);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        forum_id = bundle.getString("forum_id");
        picHeight = Variable.WIDTH / 2;
        notice_indexpic.getLayoutParams().height = picHeight;
        // The progress and failure layouts fill the screen height, so they cover the whole page
        // while the content is hidden.
        mRequestLayout.getLayoutParams().height = Variable.HEIGHT;
        mLoadingFailureLayout.getLayoutParams().height = Variable.HEIGHT;
        getAnnouncement();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("公告");
    }

    private void getAnnouncement() {
        showProgressView(false, content_layout);
        String url = ConfigureUtils.getUrl(api_data, "announcement") + "&forum_id=" + forum_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A reply that fails validation is treated the same as a network error, and the
                // content view is never shown.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    showLoadingFailureContainer(false, content_layout);
                    return;
                }
                showContentView(false, content_layout);
                MomentsAnnounceBean data = Moments2JsonParse.getAnnouncement(response);
                setNoticeView(data);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String response) {
                showLoadingFailureContainer(false, content_layout);
            }
        });
    }

    private void setNoticeView(MomentsAnnounceBean data) {
        if (data != null) {
            notice_title.setText(data.getTitle());
            notice_content.setText(data.getConten());
            // The creation time is shown as a Chinese date with year, month and day only.
            notice_time.setText(MXUTimeFormatUtil.formatTime(data.getCreate_time(), "yyyy年MM月dd日"));
            // The image is loaded only when the announcement has one, at full screen width and
            // picHeight tall.
            if (data.getIndexpic() != null) {
                ImageLoaderUtil.loadingImg(mContext, data.getIndexpic().getUrl(), notice_indexpic, Variable.WIDTH, picHeight);
            }

        }
    }

}
