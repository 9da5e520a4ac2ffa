/*
 * Shows a centred dialog-style notice that the account signed in on another device and this device
 * was taken offline. onCreate turns off the opening animation, removes the window padding and
 * leaves one full-width OK button, with the cancel button, image and bottom line hidden. Pressing
 * OK posts a logout event through EventUtil and closes the activity. The first back press is kept
 * from the base key handling.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.comprongcloud.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;

public class CompRongCloudKickedOfflineDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the activity appears without an opening animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_cloud_kicked_offline_dialog);
        initWindowSize();
        assignViews();
    }

    /**
     * 初始化窗口大小
     */
    private void initWindowSize() {
        Window window = getWindow();
        // Zero decor padding plus centre gravity puts the dialog layout in the middle of the
        // window with no inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * 初始化视图
     */
    private void assignViews() {
        View view_bottom_line = findViewById(R.id.dialog_bottom_line);

        TextView dialog_ok_btn = (TextView) findViewById(R.id.dialog_ok_btn);
        TextView dialog_cancel_btn = (TextView) findViewById(R.id.dialog_cancel_btn);
        TextView dialog_msg = (TextView) findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
        ImageView dialog_img = (ImageView) findViewById(R.id.dialog_img);

        dialog_msg.setText("用户账号在其它设备登录，此设备被踢下线");

        dialog_title.setText("下线通知");

        dialog_ok_btn.setText("确定");
        // With cancel hidden, the OK button is stretched to fill its whole row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog_ok_btn.setLayoutParams(layoutParams);


        Util.setVisibility(dialog_ok_btn, View.VISIBLE);
        Util.setVisibility(dialog_cancel_btn, View.GONE);
        Util.setVisibility(dialog_img, View.GONE);
        Util.setVisibility(view_bottom_line, View.GONE);

        //设置点击事件
        dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
            // The event is posted before finish, so subscribers to this event name can log the
            // user out.
            @Override
            public void onClick(View v) {
                /*通知退出登录*/
                EventUtil.getInstance().post("login_out_when_rong_cloud_kicked_offline_by_other_client", "");
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press (repeat count 0) returns false without calling super.onKeyDown,
            // so the base back handling never sees it. Repeated key events still fall through to
            // the base.
            if (event.getRepeatCount() == 0) {//拦截返回键
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
