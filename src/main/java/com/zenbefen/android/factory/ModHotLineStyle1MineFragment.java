/*
 * Shows a "mine" page for the hotline module. With no stored user token it shows a login panel and
 * hides the content scroll view; with a token it shows the user's name, avatar and favourite
 * count. getContentView builds the view once, wires its views and click handlers, and registers
 * the fragment with LoginUtil, which onDestroy undoes. onResume checks the token again each time
 * the fragment comes back. The rows open detail screens for appeals, comments and favourites, each
 * passing the module's sign.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class ModHotLineStyle1MineFragment extends BaseSimpleFragment {
    private View loginLayout;
    private RelativeLayout mine_foucs_layout, mine_list_layout_rl2, mine_collect_layout;
    private TextView mine_list_item_collectNumTV;
    private TextView mine_header_username;
    private CircleImageView mine_header_imgIV;
    private ArrayList<FavorBean> collectList;
    private String title;

    public ModHotLineStyle1MineFragment() {
    }

    /**
     * The action bar title comes from the "moduleTitle" key. It stays null with the no-argument
     * constructor or a null bundle.
     */
    public ModHotLineStyle1MineFragment(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("moduleTitle");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The content view is kept across calls and inflated only on the first one. Later calls
        // rebind the same view hierarchy.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.hotline_mine_layout, null);
        }
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        loginLayout = mContentView.findViewById(R.id.mine_login);
        // A reused view may still be attached to its old container, and Android throws if a view
        // that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        initViews(mContentView);
        setListens();
        // This registration is paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    private void initViews(View v) {
        mine_foucs_layout = (RelativeLayout) v.findViewById(R.id.mine_foucs_layout);
        mine_list_layout_rl2 = (RelativeLayout) v.findViewById(R.id.mine_list_layout_rl2);
        mine_collect_layout = (RelativeLayout) v.findViewById(R.id.mine_collect_layout);
        mine_list_item_collectNumTV = (TextView) v.findViewById(R.id.mine_list_item_collectNumTV);
        mine_header_imgIV = (CircleImageView) v.findViewById(R.id.mine_header_imgIV);
        mine_header_username = (TextView) v.findViewById(R.id.mine_header_username);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Left-side action bar views are cleared before the title is set. The title may be null.
        actionBar.removeAllLeftView();
        actionBar.setTitle(title);
    }

    private void setListens() {
        mContentView.findViewById(R.id.submit_login_btn).setBackgroundColor(HotLineConstants.getButtonBg(module_data));
        mContentView.findViewById(R.id.submit_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only while the login panel is visible. On success the callback
                // fills the header and swaps the panel for the scroll view, as the token branch of
                // onSubmitAction does.
                if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            setDataToView();
                            Util.setVisibility(loginLayout, View.GONE);
                            Util.setVisibility(mContentView.findViewById(R.id.hotline_mine_scrollview), View.VISIBLE);
                        }
                    });
                }
            }
        });

        mine_foucs_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "HotLineMyAppeal", null, null);
            }

        });
        mine_list_layout_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.startDetailActivity(mContext, sign, "HotLineMyComment", null, null);
            }
        });
        mine_collect_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "HotLineCollect", null), "", "", null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is checked on every resume, so the page shows a login or logout that happened
        // while another screen was on top.
        onSubmitAction();
    }

    private void getCollectList() {
        // The favourites stored under the "hotline" module are copied into a new list, and its
        // size drives the count label.
        collectList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb, "hotline"));
        // A positive count shows in parentheses, e.g. 3 favourites give "(3)". Zero clears the
        // label.
        if (!Util.isEmpty(collectList.size() + "") && collectList.size() > 0) {
            mine_list_item_collectNumTV.setText("(" + collectList.size() + ")");
        } else {
            mine_list_item_collectNumTV.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    private void onSubmitAction() {
        // An empty or null token is treated as logged out. The favourite count is still refreshed
        // in that case.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(loginLayout, View.VISIBLE);
            Util.setVisibility(mContentView.findViewById(R.id.hotline_mine_scrollview), View.GONE);
            getCollectList();
        } else {
            Util.setVisibility(loginLayout, View.GONE);
            Util.setVisibility(mContentView.findViewById(R.id.hotline_mine_scrollview), View.VISIBLE);
            setDataToView();
        }
    }

    private void setDataToView() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mine_header_imgIV.getLayoutParams();
        // The avatar side is 17% of Variable.WIDTH, truncated to an int. For example, 1080 × 0.17
        // = 183.6 gives 183. The same size is passed to the image loader below.
        param.width = (int) (Variable.WIDTH * 0.17);
        param.height = (int) (Variable.WIDTH * 0.17);
        mine_header_username.setText(Variable.SETTING_USER_NAME);
        mine_header_imgIV.setLayoutParams(param);
        // With no avatar URL the default drawable is set directly. Otherwise the URL is loaded
        // with the same drawable as its fallback image.
        if (TextUtils.isEmpty(Variable.SETTING_USER_AVATAR)) {
            ThemeUtil.setImageResource(mContext, mine_header_imgIV, R.drawable.hotline_default_user_2x);
        } else {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, Variable.SETTING_USER_AVATAR, mine_header_imgIV, R.drawable.hotline_default_user_2x, (int) (Variable.WIDTH * 0.17), (int) (Variable.WIDTH * 0.17));
        }
        // The count is refreshed last, after the header is filled, so both branches of
        // onSubmitAction end with an up-to-date count.
        getCollectList();
    }
}
