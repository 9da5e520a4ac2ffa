package com.ralnevex.sbwh.news.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  广播过滤器
 * 
 */

public class CommentFragment$ReceiveBroadCast extends BroadcastReceiver {
    final CommentFragment fragment;

    public CommentFragment$ReceiveBroadCast(CommentFragment fragment1) {
        super();
        fragment = fragment1;
        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        if(s != null && s.equals("ok"))
            fragment.submitComment();
    }
}
