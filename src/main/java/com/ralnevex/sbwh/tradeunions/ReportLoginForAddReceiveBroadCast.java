/*
 * Listens for the login broadcast and refreshes the member tab of the fragment it was built with.
 * An "ok" extra reloads the cached Member and any other value clears it.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * 登陆广播监听器，收到广播后刷新会员界面
 */
public class ReportLoginForAddReceiveBroadCast extends BroadcastReceiver {
    /**
     * Set once by the constructor. onReceive writes straight into this fragment's package-visible
     * member field.
     */
    final TradeUnionsMemberFragment fragment;

    public ReportLoginForAddReceiveBroadCast(TradeUnionsMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // 接收到广播，刷新会员并刷新界面
        if (message != null && message.equals("ok")) {
            //  重新从map中读取member
            fragment.member = (Member) ObjectCache.getInstance().get("Member");
        } else {
            // 设置member为空
            fragment.member = null;
        }
        // Runs on both branches, so a logout or failed login also sends the fragment back to the
        // login prompt.
        fragment.checkMember();
    }
}
