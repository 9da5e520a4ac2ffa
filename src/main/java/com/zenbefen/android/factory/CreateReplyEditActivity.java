/*
 * onCreate reads the post, forum and attachment fields from the bundle, restores the draft text
 * and shows a thumbnail for each picked picture. Submitting checks the connection, whether an
 * upload is already running, and that there is text or an attachment; it then sets isUploading,
 * shows the progress dialog and calls requestFirst. The subclass's success path must call doSth,
 * which either starts requestUpdate or shows the result toast, then clears the shared draft and
 * pictures and closes with RESULT_OK. The draft text and Bimp.drr are static, so they outlive the
 * activity until clearData runs.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modhotlinebase.R;
import com.zenbefen.android.factory.util.HotLineProgress;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

/**
 * The reply editor the hot-line and event replies share: the reply text, the picked pictures
 * (Bimp.drr), a recorded video or audio, and the submit. The subclass creates the post
 * (requestFirst) and hands the attachments to its upload service (requestUpdate).
 */
public abstract class CreateReplyEditActivity extends BaseSimpleActivity {
    /** The reply text kept between openings until the reply is sent. */
    private static String draftContent;

    protected String post_id, forum_id, type_id;
    protected String content;
    protected String order_id, notice, copywriting_credit;
    protected String videoUrl, video_filepath, audioUrl, duration;
    protected int buttonColor;
    protected boolean hasAttachment;
    protected boolean isUploading;
    protected Dialog upLoadDialog;

    private EditText contentEdit;

    /**
     * Called once in onCreate, after the bundle is read, to colour the submit button.
     */
    protected abstract int getButtonColor();

    protected abstract void requestFirst();

    protected abstract void requestUpdate();

    public static void clearData() {
        draftContent = null;
        // a new list: the one handed to the upload service keeps its pictures
        Bimp.drr = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_reply_edit_layout);
        if (bundle != null) {
            post_id = bundle.getString("id");
            forum_id = bundle.getString("forumId");
            type_id = bundle.getString("type_id");
            videoUrl = bundle.getString("videoUrl");
            video_filepath = bundle.getString("videoFile");
            audioUrl = bundle.getString("audioUrl");
            duration = bundle.getString("duration");
        }
        buttonColor = getButtonColor();
        contentEdit = (EditText) findViewById(R.id.reply_edit_content);
        if (!TextUtils.isEmpty(draftContent)) {
            contentEdit.setText(draftContent);
        }
        LinearLayout pics = (LinearLayout) findViewById(R.id.reply_edit_pics);
        // 80 dp in pixels: at a density of 3.0, each thumbnail is 240 by 240.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (String path : Bimp.drr) {
            Bitmap bitmap = Bimp.getSmallBitmap(path);
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            pics.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        TextView submit = (TextView) findViewById(R.id.reply_edit_submit);
        submit.setBackgroundColor(buttonColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAction();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing screen does not save its text. In particular, the onPause that follows
        // finish does not undo the clearData that doSth ran.
        if (contentEdit != null && !isFinishing()) {
            draftContent = contentEdit.getText().toString();
        }
    }

    private void onSubmitAction() {
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }
        // isUploading stays true from here until doSth or a failure callback clears it, so a
        // second tap is refused.
        if (isUploading) {
            showToast("正在上传,请稍后...", 0);
            return;
        }
        // The trimmed text is what requestFirst sends, so a reply of only spaces counts as empty.
        content = contentEdit.getText().toString().trim();
        // Pictures, a video URL or an audio URL each count as an attachment; a video file path on
        // its own does not.
        hasAttachment = (Bimp.drr != null && Bimp.drr.size() > 0) || !TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl);
        if (TextUtils.isEmpty(content) && !hasAttachment) {
            showToast("请输入回复内容", 0);
            return;
        }
        isUploading = true;
        upLoadDialog = HotLineProgress.showProgress(mContext, true);
        requestFirst();
    }

    /** After the post is created: the attachments go to the upload service, then the screen closes. */
    protected void doSth() {
        if (hasAttachment) {
            requestUpdate();
        } else {
            // A notice from the server replaces the default tip, and copywriting_credit is
            // appended after a full-width comma: for example, notice "A" and credit "B" give
            // "A，B".
            String tip = TextUtils.isEmpty(notice) ? "发布成功" : notice;
            if (!TextUtils.isEmpty(copywriting_credit)) {
                tip = tip + "，" + copywriting_credit;
            }
            CustomToast.showToast(mContext, tip, 102);
        }
        isUploading = false;
        // clearData runs before finish, so the next editor opens with no draft and no pictures.
        clearData();
        setResult(RESULT_OK);
        finish();
    }
}
