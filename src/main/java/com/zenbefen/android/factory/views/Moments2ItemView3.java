/*
 * Reuses the vote item unchanged except for the detail screen it opens, which the parent's click
 * handler reads through detailClassName().
 */
package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * 投票 of vote_info type "1" or "3" (the newer vote kinds): shown as Moments2ItemView2, opened in
 * the newer vote detail.
 */
public class Moments2ItemView3 extends Moments2ItemView2 {
    public Moments2ItemView3(Context context) {
        super(context);
    }

    @Override
    protected String detailClassName() {
        return "ModEventVotingStyle1Detail2";
    }
}
