/*
 * Shows the RongCloud conversation list. onCreate starts IMManager with immediate connection,
 * inflates the conversation layout and reads an optional title from the intent. It then puts a
 * ConversationListFragment into content_layout through gotoChild. initActionBar shows the passed
 * title, or "聊天列表" when it is empty. In landscape, back first switches to portrait.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.comprongcloud.R;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.Util;

import io.rong.imkit.conversationlist.ConversationListFragment;

/**
 * 聊天列表
 *
 ***/
public class CompRongCloudChatListActivity extends BaseSimpleActivity implements HomeEvent {
    protected String title;    //从外部接入title
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMManager imManager = new IMManager();
        IMManager.setDelayInit(false);//开启立即连接
        // Immediate connection is set statically before init, so the list can load its
        // conversations at once.
        imManager.init(this);

        setContentView(R.layout.activity_comp_rc_conversation, false);

        FrameLayout frameLayout = findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        // Moves the fragment area down by the status bar height plus 45 dp for the action bar.
        params.setMargins(0, barHeight + Util.dip2px(45), 0, 0);


        // A missing or empty "title" extra makes initActionBar show the default text.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
        getDetailFragment();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.comp_rc_conversation_back_icon);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setHide_actionBar(false);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(TextUtils.isEmpty(title) ? "聊天列表" : title);
    }

    private void getDetailFragment() {
        mFragment = new ConversationListFragment();
        // The base activity's bundle is passed on as the list fragment's arguments.
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }


    @Override
    public void gotoChild(Bundle bundle) {
        // Ignores its argument and puts mFragment into content_layout, allowing the commit after
        // state is saved.
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();

        ft.replace(R.id.content_layout, mFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }


    @Override
    public void rightClick() {
    }

    @Override
    public void left2Right() {
        super.left2Right();
    }

    @Override
    public void right2Left() {
        super.right2Left();
    }

    @Override
    public void goBack() {
        // In landscape, back only requests portrait; a later back in portrait closes through
        // super.goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }
}
