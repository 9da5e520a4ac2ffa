/*
 * Handles the PersonalCenterLoginActivity broadcast for one DetailActivity. When the extra under
 * that same key is "ok" and ObjectCache holds a "Member", it copies the member id into the
 * activity's uid and calls addFavorite.
 */
package com.ralnevex.sbwh.buses.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * 广播接收登录信息
 */
public class ReceiveBroadCast extends BroadcastReceiver {

    final DetailActivity activity;

    public ReceiveBroadCast(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // A missing extra or any value other than "ok" is ignored.
        if (action != null && action.equals("ok")) {
            Member member = (Member) ObjectCache.getInstance().get("Member");
            if (member != null) {
                // uid must be filled first, because addFavorite sends it as the "uid" parameter.
                activity.uid = String.valueOf(member.getId());
                activity.addFavorite();
            }
        }
    }
}
