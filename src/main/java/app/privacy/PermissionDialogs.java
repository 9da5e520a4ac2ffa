/*
 * Maps a requested permission array to a PermissionAction category and shows a modal explanation
 * dialog for it, with Agree/Cancel buttons that report back through PermissionCallback.
 * showPermissionTip classifies the array with getPermissionAction, picks a tip string, and goes
 * through showApplyDialog and showDialog to showPrivacyDialog, which builds the dialog on the UI
 * thread. Only one dialog is tracked at a time, in the static dialog field, and all listeners
 * dismiss that field rather than their own instance. The static backPressEnabled flag is shared by
 * every dialog and decides whether a back press is swallowed or cancels.
 */
package app.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.hoobase.R;
import com.zenbefen.android.hoobase.permission.PermissionAction;

import app.permission.PermissionUtils;

import java.util.Arrays;

public class PermissionDialogs {

    /**
     * The most recently built dialog; showPrivacyDialog checks it to avoid stacking a second
     * dialog while one is showing.
     */
    public static AlertDialog dialog;
    /**
     * When true, the next back release only clears this flag; once false it is not reset anywhere
     * here, so later dialogs cancel on the first back press.
     */
    public static boolean backPressEnabled = true;

    /**
     * 显示权限描述信息
     */
    public static void showPermissionTip(Context context, String[] permissions, final PermissionCallback callback) {
        // If callback is null and the action is unknown, the default case falls through and a
        // dialog with this empty content and type "unknown" is still shown.
        String content = "";
        PermissionAction action = getPermissionAction(permissions);
        switch (action) {
            case contacts:
                content = context.getString(R.string.hmas_apply_address_permissions_tip);
                break;
            case phone:
                content = context.getString(R.string.hmas_apply_phone_state_permissions_tip);
                break;
            case camera:
                content = context.getString(R.string.hmas_apply_camera_permissions_tip);
                break;
            case audio:
                content = context.getString(R.string.hmas_apply_audio_permissions_tip);
                break;
            case camera_audio:
                content = context.getString(R.string.hmas_apply_camera_audio_permissions_tip);
                break;
            case storage:
                content = context.getString(R.string.hmas_apply_storage_permissions_tip);
                break;
            case location:
                content = context.getString(R.string.hmas_apply_location_permissions_tip);
                break;
            case calendar:
                content = context.getString(R.string.hmas_apply_calendar_permissions_tip);
                break;
            case short_cut:
                content = context.getString(R.string.hmas_apply_shortcut_permissions_tip);
                break;
            default:
                // For an unrecognised permission set there is no tip to show, so the request is
                // treated as confirmed straight away.
                if (callback != null) {
                    callback.confirm();
                    return;
                }
                break;
        }

        // A rate of 3 makes the dialog three tenths of the screen's long side tall.
        showApplyDialog(context, content, 3, action.toString(), callback);
    }

    /**
     * 获取对应的权限类型
     */
    public static PermissionAction getPermissionAction(String[] permissions) {
        // Matching uses Arrays.equals, so both order and length must match exactly; the first
        // matching branch wins and anything else stays unknown.
        PermissionAction action = PermissionAction.unknown;
        // Both the PermissionUtils set and the explicit coarse-then-fine pair count as location.
        if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getLocationPermissions()) || Arrays.equals(permissions, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
            action = PermissionAction.location;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getWriteStoragePermissions()) || Arrays.equals(permissions, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            action = PermissionAction.storage;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getImagePermissions())) {
            action = PermissionAction.storage;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getVideoPermissions())) {
            action = PermissionAction.storage;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getCameraPermissions()) || Arrays.equals(permissions, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) || Arrays.equals(permissions, new String[]{Manifest.permission.CAMERA})) {
            action = PermissionAction.camera;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getAudioPermissions())) {
            action = PermissionAction.audio;
        } else if (Arrays.equals(permissions, PermissionUtils.INSTANCE.getCameraAudioPermissions())) {
            action = PermissionAction.camera_audio;
        } else if (Arrays.equals(permissions, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}) || Arrays.equals(permissions, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})) {
            action = PermissionAction.calendar;
        } else if (Arrays.equals(permissions, new String[]{Manifest.permission.READ_PHONE_STATE}) || Arrays.equals(permissions, PermissionUtils.INSTANCE.getPhonePermissions())) {
            action = PermissionAction.phone;
        } else if (Arrays.equals(permissions, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})) {
            action = PermissionAction.short_cut;
        } else if (Arrays.equals(permissions, new String[]{Manifest.permission.READ_CONTACTS})) {
            action = PermissionAction.contacts;
        }
        return action;
    }

    /**
     * 返回无相应权限的提示文字
     */
    public static String getNoPermissionTip(Context context, String[] permissions) {
        // Phone, contacts and shortcut requests return this empty string instead of a tip.
        String content = "";
        PermissionAction action = getPermissionAction(permissions);
        switch (action) {
            case phone:
            case contacts:
            case short_cut:
                break;
            case camera:
                content = context.getResources().getString(R.string.hmas_no_permission_camera_tip);
                break;
            case audio:
                content = context.getResources().getString(R.string.hmas_no_permission_audio_tip);
                break;
            case storage:
                content = context.getResources().getString(R.string.hmas_no_permission_storage_tip);
                break;
            case location:
                content = context.getResources().getString(R.string.hmas_no_permission_location_tip);
                break;
            case calendar:
                content = context.getResources().getString(R.string.hmas_no_permission_calendar_tip);
                break;
            default:
                // Both unknown and camera_audio reach this branch and get the generic check tip.
                content = context.getResources().getString(R.string.hmas_no_permission_check_tip);
                break;
        }
        return content;
    }

    public static void showApplyDialog(Context context, String content, float rate, String type,
                                       final PermissionCallback callback) {
        String msg = context.getString(R.string.hmas_permission_apply);
        // Adds the fixed "permission apply" title before delegating.
        showDialog(context, msg, content, rate, type, callback);
    }

    /**
     * 显示权限描述对话框
     *
     * @param context  上下文
     * @param msg      标题
     * @param content  内容
     * @param rate     对话框高度缩放因子
     * @param callback 点击回调接口
     **/
    public static void showDialog(Context context, String msg, String content, float rate,
                                  String type, final PermissionCallback callback) {
        // Supplies the agree and cancel strings as the two button labels.
        showPrivacyDialog(context, msg, content,context.getString(R.string.hmas_agree), context.getString(R.string.hmas_cancel), rate, type, callback);
    }
    public static void showPrivacyDialog(final Context context, final String title, final String content, final String posStr, final String negStr
            ,final float rate, String type, final PermissionCallback callback) {
        // 对话框已显示时不再重复弹出
        if (dialog != null && dialog.isShowing()) return;

        Activity activity = null;
        try {
            // A non-Activity context throws ClassCastException, which is swallowed, leaving
            // activity null so the method returns without showing anything or calling the
            // callback.
            activity = (Activity) context;
        } catch (Exception e) {
        }
        if (activity == null) return;

        // All view inflation and window changes run on the activity's UI thread; the method itself
        // returns before the dialog exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View v = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_base_policy, null, false);
                // Replaces the static dialog, so the listeners below act on this new instance.
                PermissionDialogs.setDialog(new AlertDialog.Builder(context, R.style.privacy_dialog_style).setView(v).create());
                PermissionDialogs.getDialog().setCanceledOnTouchOutside(false);
                PermissionDialogs.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            // Only the key release is acted on, so one back press triggers a
                            // single action and not two.
                            if(event.getAction() == KeyEvent.ACTION_UP){
                                if (PermissionDialogs.isBackPressEnabled()) {
                                    PermissionDialogs.setBackPressEnabled(false);

                                } else {
                                    // callback must be non-null here and in both click listeners,
                                    // since it is called without a check.
                                    callback.onCancel();
                                    dialog.dismiss();
                                }
                            }
                            // Returning true keeps the dialog's own back handling from cancelling
                            // it without the callback being called.
                            return true;
                        } else
                            return false;
                    }

                });
                // The dialog is shown before its window is sized; the attributes set below are
                // then applied to the visible window.
                PermissionDialogs.getDialog().show();

                final Window window = PermissionDialogs.getDialog().getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息

                    // Height is always a fraction of the long side and width eight tenths of the
                    // short side, whatever the orientation. Integer division happens first: on a
                    // 1080x1920 portrait screen with rate 3, height is 1920/10*3 = 576 and width
                    // is 1080/10*8 = 864.
                    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        lp.height = (int) (dm.widthPixels / 10 * rate);
                        lp.width = dm.heightPixels / 10 * 8;
                    } else {
                        lp.height = (int) (dm.heightPixels / 10 * rate);
                        lp.width = dm.widthPixels / 10 * 8;
                    }
                    window.setAttributes(lp);
                }

                TextView privacy_title = v.findViewById(R.id.privacy_title);
                TextView privacy_content = v.findViewById(R.id.privacy_content);
                TextView privacy_txt_cancel = v.findViewById(R.id.privacy_txt_cancel);
                TextView privacy_txt_commit = v.findViewById(R.id.privacy_txt_commit);
                // An empty or null positive label keeps whatever text the layout defines.
                if (null != posStr && !posStr.isEmpty()) {
                    privacy_txt_commit.setText(posStr);
                }

                // The negative label falls back to the cancel string when empty or null.
                if (null != negStr && !negStr.isEmpty()) {
                    privacy_txt_cancel.setText(negStr);
                } else {
                    privacy_txt_cancel.setText(context.getString(R.string.hmas_cancel));
                }
                privacy_title.setText(title);
                privacy_content.setText(content);
                // Lets links inside the content text respond to taps.
                privacy_content.setMovementMethod(LinkMovementMethod.getInstance());

                // 确认
                privacy_txt_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                            // The callback runs before the dismiss, so it still sees the dialog as
                            // showing.
                            callback.confirm();
                            PermissionDialogs.getDialog().dismiss();
                    }
                });

                // 取消
                privacy_txt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onCancel();
                        PermissionDialogs.getDialog().dismiss();
                    }
                });
            }
        });
    }
    public static AlertDialog getDialog(){
        return dialog ;
    }
    /**
     * Returns the stored dialog so the call can be chained.
     */
    public static AlertDialog setDialog(AlertDialog alertDialog){
        dialog = alertDialog;
        return dialog;
    }
    public static boolean isBackPressEnabled(){
        return backPressEnabled;
    }
    /**
     * Returns the new value of the shared flag.
     */
    public static boolean setBackPressEnabled(boolean b){
        backPressEnabled = b;
        return backPressEnabled;
    }
    /** 权限点击事件回调接口 */
    public interface PermissionCallback {
        void confirm();

        void onCancel();
    }
}
