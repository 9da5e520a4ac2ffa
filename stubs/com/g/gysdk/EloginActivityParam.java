// Stand-in for the Geyan (个验) one-click login SDK's com.g.gysdk.EloginActivityParam: the views of the app's own
// authorization page that the SDK reads.
package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class EloginActivityParam {
    private Activity activity;
    private TextView numberTextview;
    private View loginButton;

    public EloginActivityParam setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public EloginActivityParam setNumberTextview(TextView numberTextview) {
        this.numberTextview = numberTextview;
        return this;
    }

    public TextView getNumberTextview() {
        return numberTextview;
    }

    public EloginActivityParam setLoginButton(View loginButton) {
        this.loginButton = loginButton;
        return this;
    }

    public View getLoginButton() {
        return loginButton;
    }
}
