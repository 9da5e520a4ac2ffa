/*
 * Hosts a RongCloud private or group conversation. getModuleData reads the target id, title,
 * conversation type and portrait from the bundle. onCreate starts IMManager, sets the layout and
 * lets getDetailFragment put a ConversationFragment into content_layout through gotoChild. The
 * action bar title comes from RongCloud's cached group or user info, with the passed title or
 * target id as fallback. In landscape, back first switches to portrait before leaving.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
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
import com.zenbefen.android.util.ConvertUtils;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 和用户聊天
 */
public class CompRongCloudChatActivity extends BaseSimpleActivity implements HomeEvent {
    protected String mTargetId;
    protected String mTitle;

    /**
     * GROUP only when the passed type equals GROUP's numeric value; PRIVATE for any other value.
     */
    private Conversation.ConversationType mConversationType;
    private String mPortrait;
    private Fragment mFragment;

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Falls back to the intent extras when the base has not supplied a bundle.
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        mTargetId = bundle.getString("targetId");
        mTitle = bundle.getString("title");

        // The type arrives as a string; if the extra is missing it defaults to "1" before
        // conversion to int.
        int openim_type = ConvertUtils.toInt(bundle.getString("conversationType", "1"));
        if (Conversation.ConversationType.GROUP.getValue() == openim_type) {
            mConversationType = Conversation.ConversationType.GROUP;
        } else {
            mConversationType = Conversation.ConversationType.PRIVATE;
        }
        mPortrait = bundle.getString("portrait");

        // The target id and the lowercased type name are copied onto the intent, so anything that
        // reads this activity's intent sees the same conversation as the bundle.
        Intent intentit = getIntent();
        intentit.putExtra("targetId", mTargetId);
        intentit.putExtra("ConversationType", mConversationType.getName().toLowerCase());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMManager imManager = new IMManager();
        // Immediate connection is a static setting, applied before init so that this init connects
        // at once.
        IMManager.setDelayInit(false);//开启立即连接
        imManager.init(this);

        setContentView(R.layout.activity_comp_rc_conversation, false);

        FrameLayout frameLayout = findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        // Moves the fragment area down by the status bar height plus 45 dp for the action bar.
        params.setMargins(0, barHeight + Util.dip2px(45), 0, 0);

        getDetailFragment();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.comp_rc_conversation_back_icon);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setHide_actionBar(false);
        actionBar.setVisibility(View.VISIBLE);
        setTitle();
    }

    private void setTitle() {
        // A group chat shows the group name, or the target id when RongCloud has no cached group.
        if (!TextUtils.isEmpty(mTargetId) && Conversation.ConversationType.GROUP.equals(mConversationType)) {//群聊
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            actionBar.setTitle(groupInfo == null ? mTargetId : groupInfo.getName());
        } else {
            // Other chats use the cached user name, then the passed title, then the target id.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            actionBar.setTitle(userInfo == null ? ConvertUtils.outFirstNotEmpty(mTitle, mTargetId) : userInfo.getName());
        }
    }

    private void getDetailFragment() {
        mFragment = new ConversationFragment();
        // The fragment receives the same bundle that getModuleData read.
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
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
        // In landscape, back only asks for portrait. Once in portrait, the next back leaves
        // through the base goBack, and toHome follows the same path.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

    @Override
    protected boolean isNestedFragment() {
        return false;
    }
}
