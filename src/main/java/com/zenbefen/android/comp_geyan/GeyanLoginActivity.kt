/*
 * Builds its screen in code as a vertical LinearLayout with a number TextView above a login
 * button. It hands both views and the activity to the SDK through one EloginActivityParam. Tapping
 * the button starts GeyanLogin.accountLogin with that param, and the activity finishes on success
 * and on failure alike.
 */
package com.zenbefen.android.comp_geyan

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.g.gysdk.EloginActivityParam

/**
 * The one-click login authorization page GeyanLogin opens after a valid pre-login: it shows the
 * number the SDK fills in and, on the login button, signs in through GeyanLogin.accountLogin;
 * the page closes once the SDK answers.
 */
class GeyanLoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val numberView = TextView(this)
        val loginButton = Button(this)
        loginButton.text = "一键登录"
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(numberView)
        root.addView(loginButton)
        setContentView(root)

        // Built after setContentView, so the views it points to are already in the activity's
        // layout.
        val param = EloginActivityParam()
            .setActivity(this)
            .setNumberTextview(numberView)
            .setLoginButton(loginButton)
        // Every tap starts a new login with the same param.
        loginButton.setOnClickListener {
            GeyanLogin.accountLogin(param, onSuccess = { finish() }, onFailed = { finish() })
        }
    }
}
