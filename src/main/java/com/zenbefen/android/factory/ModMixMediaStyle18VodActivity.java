/*
 * Plays on-demand videos of one column, with a video player at the top of the screen and a
 * refreshable list of the column's items below it. onCreate reads the column id, builds the views
 * and starts a refresh. onLoadMore pages through the column's API, shows cached data first on an
 * empty first load, and auto-plays the first item of the first network page. Picking an item goes
 * through playVideo, which stores the item's title, id, links and aspect ratio and reconfigures
 * the player; share reads those stored fields. Lifecycle calls, the back key and orientation
 * changes are forwarded to the player, and landscape hides the list so the player has the screen.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.MixMedia18VodDetailProgramAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle18VodActivity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {

    /**
     * Created in initView and added to video_container; every lifecycle method below calls into
     * it.
     */
    private VideoPlayerBase mVideoViewLayout;
    private SmartRecyclerViewLayout program_recycler;
    private RelativeLayout video_container;
    private View view_line;
    private MixMedia18VodDetailProgramAdapter mAdapter;

    /**
     * title, vod_id, pic_url and content_url describe the item last passed to playVideo and are
     * read by share.
     */
    private String title;
    private String vod_id;//视频id
    private String pic_url;
    private String content_url;
    private String channel_id;
    /**
     * Stays 4:3 until playVideo copies a ratio from an item.
     */
    private int ratioWidth = 4;//视频宽高比-宽
    private int ratioHeight = 3;//视频宽高比-高
    /**
     * Set in the finally block of each network response, whatever its outcome, so auto-play of the
     * first item is tried only on the first response.
     */
    private boolean dataIsInView;//数据是否已经展示
    private boolean hiddenVodNavShare;//是否隐藏 分享按钮,默认显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia18_vod_detail_layout, false);

        // The column id comes from the launch bundle under "id" and is sent as column_id in every
        // list request.
        channel_id = bundle.getString("id");
        initView();
        // The refresh starts after initView, which creates the adapter onLoadMore uses and
        // registers this activity as the list's data load listener.
        program_recycler.startRefresh();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        hiddenVodNavShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenVodNavShare", "0"));
    }

    private void initView() {
        view_line = findViewById(R.id.view_line);
        video_container = findViewById(R.id.video_container);
        program_recycler = findViewById(R.id.program_recycler);

        // The player is put in portrait layout before it is placed in the container.
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        mVideoViewLayout.onOrientationPortrait();
        video_container.addView(mVideoViewLayout);

        program_recycler = findViewById(R.id.program_recycler);
        program_recycler.setViewBackGround(Color.WHITE);
        program_recycler.setSmartRecycleDataLoadListener(this);
        // Loading more stays off until a valid response arrives; onLoadMore then turns it on.
        program_recycler.setPullLoadEnable(false);
        mAdapter = new MixMedia18VodDetailProgramAdapter(mContext, module_data);
        program_recycler.setAdapter(mAdapter);
        //点击节目
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            // The adapter passes the tapped item as an Object; it is cast to VodBean and played at
            // once, replacing the current video.
            @Override
            public void setOnItemClickListener(Object object) {
                super.setOnItemClickListener(object);
                playVideo((VodBean) object);
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();

        // The share icon is added only when hiddenVodNavShare is false, so the flag's value when
        // the action bar is built decides whether this menu exists.
        if (!hiddenVodNavShare) {
            ImageView imageView = new ImageView(mContext);
            ThemeUtil.setImageResource(imageView, R.drawable.mixmedia18_vod_share);
            // A 45dp square with 8dp padding on every side leaves 29dp for the icon itself.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45));
            imageView.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
            imageView.setLayoutParams(layoutParams);
            // Menu id 3 is the id onMenuClick matches to call share.
            actionBar.addMenu(3, imageView, false);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case 3://右侧分享

                share();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoViewLayout.onResume();
        SystemBarTintUtil.StatusBarDarkMode(mActivity);//恢复
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoViewLayout.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoViewLayout.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoViewLayout.onDestroy();
    }

    @Override
    protected boolean notchAuto() {
        return true;
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh asks from offset 0, while loading more starts after the items already shown;
        // with 20 items loaded the next request uses offset=20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        // The full URL, offset included, also serves as the cache key for Util.find and Util.save.
        final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT
                + "&offset=" + offset + "&column_id=" + channel_id;
        //先读取缓存数据
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            // Cached data is shown only on a refresh while the list is empty, so it fills the
            // screen before the network reply and never overwrites items already displayed.
            DBListBean listBean = Util.find(fdb, DBListBean.class, url);
            if (listBean != null) {
                if (listBean != null) {
                    ArrayList<VodBean> dataList = MixMediaJsonParse.getVodList(listBean.getData());
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter.clearData();
                        mAdapter.appendData(dataList);
                        smartRecycleListener.showData(false);
                    }
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A valid response is cached on refresh and shown; an invalid one clears the
                    // list on refresh or ends paging on load-more.
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        view_line.setVisibility(View.VISIBLE);
                        ArrayList<VodBean> dataList = MixMediaJsonParse.getVodList(response);
                        // An empty valid page clears the list and hides the divider on refresh, or
                        // reports that there is no more data when loading more.
                        if (dataList.size() == 0) {
                            if (isRefresh) {
                                view_line.setVisibility(View.GONE);
                                mAdapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(dataList);

                            // Only on the first response are item 0 selected and played; showing
                            // cached data does not set dataIsInView, so the network result still
                            // auto-plays.
                            if (!dataIsInView) {
                                mAdapter.setSelected(0);
                                playVideo(dataList.get(0));//首次加载成功自动播放第一条视频
                            }
                        }
                        // Any valid response, even an empty one, turns loading more back on.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        //存储数据
                        if (isRefresh) {
                            // On refresh an invalid response is saved under the same URL key as a
                            // valid one.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or display errors are only logged; the finally block still ends
                    // loading and sets dataIsInView.
                    e.printStackTrace();
                } finally {
                    smartRecycleListener.showData(false);
                    dataIsInView = true;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                // On a network error the refresh animation stops, and the failure view appears
                // only when neither the cache nor earlier pages put items in the list.
                smartRecycleListener.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    smartRecycleListener.showFailure();
                }
            }
        });
    }

    private void playVideo(VodBean bean) {
        // A null bean leaves the current video and the stored share fields unchanged.
        if (bean != null) {
            title = bean.getTitle();
            vod_id = bean.getId();
            content_url = bean.getContent_url();
            pic_url = bean.getIndexpic();
            ratioWidth = bean.getRatioWidth();
            ratioHeight = bean.getRatioHeight();
            actionBar.setTitle(title);

            // The player is sized from the item's ratio and Variable.WIDTH, shown with the action
            // bar, has its own top share button hidden and auto-rotation off, and is set to
            // portrait; ad data and the video are passed afterwards.
            mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                    .showWithActionBar(actionBar)
                    .setTopShareBtnVisible(false)//播放器本身的竖屏状态的顶部分享按钮
                    .setAutoRoate(false)//是否自动旋转
                    .onOrientationPortrait();

            mVideoViewLayout.initAdData(bean.getAd_basebean(), bean.getVideo());
        }
    }

    private void share() {
        String shareContent = "我正通过@" + Variable.APP_NAME + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", shareContent);
        bundle.putString("module", sign);
        // A non-empty Variable.SHARE_Default_Link gives that base plus
        // "pages/dianbo/index.html?id=" and the id. Otherwise a non-empty content_url gets the
        // _hgOutLink and id parameters, joined with "&" if it already has a "?" and with "?" if
        // not. With neither, the link is empty.
        bundle.putString("content_url", !TextUtils.isEmpty(Variable.SHARE_Default_Link) ? Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + vod_id : !Util.isEmpty(content_url) ? (content_url.contains("?") ? content_url + "&_hgOutLink=vod/NewsDetail&id=" + vod_id : content_url + "?_hgOutLink=vod/NewsDetail&id=" + vod_id) : "");
        bundle.putString("pic_url", pic_url);

        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in landscape it only requests portrait, in portrait it leaves
        // through goBack, and in any other orientation it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the list and divider so the player can take the screen; portrait shows
        // both again and restores the player's portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            program_recycler.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            mVideoViewLayout.onOrientationLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            program_recycler.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            mVideoViewLayout.onOrientationPortrait();
        }
    }
}
