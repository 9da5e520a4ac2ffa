/*
 * Collects a reason for reporting a post and submits it as a complaint. onCreate reads the post id
 * and post text from the inherited bundle first, because initView shows that text. It then adds a
 * confirm ("完成") button and a cancel ("取消") back view to the action bar. Tapping confirm checks
 * connectivity, then posts the reason, and the screen closes only when the server reply validates.
 * Touches outside the focused text field close the soft keyboard.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;

/**
 * 圈子举报
 */
public class HotLinePostReportActivity extends BaseSimpleActivity {
    /**
     * Menu id for the confirm button; onMenuClick compares against it to tell this button apart
     * from other menu ids handled by the superclass.
     */
    public final int CONFIRM = 8;
    private TextView reply_tv;
    private LinearLayout reply_ll;
    private EditText submit_reason;
    private TextView plate; // 举报板块
    private TextView contentTV;
    private TextView submit_reason_tv;

    private String content;
    private String postId;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_submit_report_layout);
        getBundle();
        initMyActionBar();
        initView();
        setFullScreen();
    }

    private void initMyActionBar() {
        TextView confirm = Util.getNewTextView(mContext);
        confirm.setText("完成");
        confirm.setGravity(Gravity.CENTER_VERTICAL);
        confirm.setPadding(0, 0, Util.toDip(15), 0);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Uses the module's navBarTitleColor when it has one, then the app-wide value from
        // config_map, and white as the last fallback.
        confirm.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        actionBar.addMenu(CONFIRM, confirm, false);

        TextView cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.toDip(15), 0, 0, 0);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setLayoutParams(params);
        cancel.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        // Removes the default left-side views so the cancel text becomes the only back control.
        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);
    }

    @Override
    public void onMenuClick(int mid, View view) {
        super.onMenuClick(mid, view);
        if (mid == CONFIRM) {
            // Without a connection the report is not sent and the user gets a no-connection toast
            // instead.
            if (!Util.isConnected()) {
                CustomToast.showToast(mContext, R.string.no_connection, 100);
            } else {
                submitConfirm();
            }
        }
    }

    private void setFullScreen() {
        @SuppressWarnings("deprecation") Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Stretches the window to the full display width, which matters when this activity is
        // themed as a dialog narrower than the screen.
        p.width = display.getWidth();
        getWindow().setAttributes(p);
    }

    private void getBundle() {
        // postId may be null if the caller left out "id"; it is sent as post_id without checking.
        content = bundle.getString("content");
        postId = bundle.getString("id");
    }

    private void initView() {
        reply_ll = findViewById(R.id.layout4);
        reply_tv = findViewById(R.id.reply_content_tv);
        submit_reason = findViewById(R.id.submit_reason);
        plate = findViewById(R.id.submit_plate);
        contentTV = findViewById(R.id.submit_conetent);
        submit_reason_tv = findViewById(R.id.submit_reason_tv);

        actionBar.setTitle("提交举报");
        Util.setVisibility(submit_reason_tv, View.GONE);
        Util.setVisibility(submit_reason, View.VISIBLE);
        submit_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable edit) {
                // Shows the 200-character notice only when the length is exactly 200; any cap on
                // input length would come from the layout, not this code.
                if (edit.length() == 200) {
                    CustomToast.showToast(mContext, "举报理由最多只可输入200字", 100);
                }
            }
        });

        // With no post text, a placeholder from SpannableStringUtil is shown in place of an empty
        // field.
        if (!TextUtils.isEmpty(content)) {
            contentTV.setText(content);
        } else {
            contentTV.setText(SpannableStringUtil.showNoTheme(mContext));
        }
    }

    private void submitConfirm() {
        reason = submit_reason.getText().toString();
        // An empty reason stops the submit with a toast and sends no request.
        if (TextUtils.isEmpty(reason)) {
            CustomToast.showToast(mContext, "举报理由不能为空", 100);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("post_id", postId);
        params.put("content", reason);
        String url = ConfigureUtils.getUrl(api_data, "ghl_complain_addComplain");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Only a reply that passes isHogeValidData shows the success toast and closes the
                // screen; other replies leave the user on the form.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    showToast("举报成功", 102);
                    goBackFI_SR();
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(HotLinePostReportActivity.this, error);
            }
        }, params);
    }

    /**
     * Checks only ACTION_DOWN, so the keyboard is hidden at the start of a touch. The event is
     * still passed to super, so the touched view keeps working normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch lands outside its window bounds.
     * For an EditText at left 40 with width 600, x = 700 hides the keyboard and x = 300 keeps it.
     * A touch exactly on an edge counts as outside, because the comparisons are strict.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view detached from its window has a null token, and in that case the keyboard is left
        // alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
