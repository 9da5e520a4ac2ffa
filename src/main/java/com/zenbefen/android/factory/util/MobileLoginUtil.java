/*
 * Holds one login screen's button styling and input checks. The corner radius and disabled colour
 * are set first; every enable call then paints the view with Variable.MAIN_COLOR or that disabled
 * colour. The checks show a toast on the screen's activity and return false at the first empty
 * field.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

/**
 * The phone login screens' checks of what was typed and the look of their buttons: the theme
 * colour while a button can be pressed, the disabled colour while it cannot.
 */
public class MobileLoginUtil {
    private final Activity activity;
    private final int type;
    /**
     * Corner radius passed to every background drawable; it is 0 until setBtnCorner is called, so
     * set it before the first enable call.
     */
    private int btnCorner;
    /**
     * Default ARGB colour of a button that cannot be pressed; setDisableColor changes it for later
     * calls only.
     */
    private int disableColor = 0xFFCCCCCC;

    private MobileLoginUtil(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Each call builds a fresh instance, so styling set on one screen's instance is not shared
     * with another's.
     */
    public static MobileLoginUtil getInstance(Activity activity, FinalDb fdb, int type) {
        return new MobileLoginUtil(activity, type);
    }

    public void setBtnCorner(int corner) {
        this.btnCorner = corner;
    }

    public void setDisableColor(int color) {
        this.disableColor = color;
    }

    public void enableButton(View button, boolean enable) {
        if (button == null) return;
        button.setEnabled(enable);
        // The background is rebuilt on every toggle, so a later corner or colour change shows at
        // the next call.
        button.setBackground(Util.getDrawableOfSolide2(enable ? Variable.MAIN_COLOR : disableColor, btnCorner));
    }

    /** The send-code text: the theme colour while it can be pressed. */
    public void enableSendCodeNoBg(TextView sendCode, boolean enable) {
        if (sendCode == null) return;
        sendCode.setEnabled(enable);
        sendCode.setTextColor(enable ? Variable.MAIN_COLOR : disableColor);
    }

    /** The send-code button on its own background. */
    public void enableSendCode(TextView sendCode, boolean enable) {
        if (sendCode == null) return;
        sendCode.setEnabled(enable);
        // The text stays white in both states; only the background shows whether the button can be
        // pressed.
        sendCode.setTextColor(0xFFFFFFFF);
        sendCode.setBackground(Util.getDrawableOfSolide2(enable ? Variable.MAIN_COLOR : disableColor, btnCorner));
    }

    /** A phone number (or account) must be typed. */
    public boolean judgeMobile(String mobile) {
        // The trim check also rejects a number made only of spaces, such as "  ".
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobile.trim())) {
            CustomToast.showToast(activity, "手机号不能为空");
            return false;
        }
        return true;
    }

    /** A phone number and its SMS code must be typed. */
    public boolean valideJudge(String mobile, String code) {
        // Because the number is checked first, an empty number and an empty code together show
        // only the number's toast.
        if (!judgeMobile(mobile)) return false;
        if (TextUtils.isEmpty(code)) {
            CustomToast.showToast(activity, "验证码不能为空");
            return false;
        }
        return true;
    }
}
