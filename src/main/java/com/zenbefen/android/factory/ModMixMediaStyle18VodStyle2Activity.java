/*
 * Shows one channel's on-demand programs for a single chosen day, with a video player above a
 * refreshable program list. onCreate reads the channel id and an optional start time from the
 * bundle and sets the shared day timestamps. It then builds the views and starts the first load.
 * onLoadMore asks for that day's window, shows any cached first page, then replaces it with the
 * network result and plays its first item. Row taps call playVideo, and calendar picks change
 * mSelectDateTimeStamp and refresh again. playVideo records the current item for share, and the
 * lifecycle and orientation callbacks forward to the player.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MixMedia18VodDetailProgram2Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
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
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle18VodStyle2Activity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {
    private VideoPlayerBase mVideoViewLayout;
    private RelativeLayout video_container;
    private MixMedia18VodDetailProgram2Adapter mAdapter;
    private TextView tv_channel_name;
    private TextView tv_channel_date;
    private TextView iv_calendar;
    private ImageView iv_calendar_icon;
    private SmartRecyclerViewLayout program_recycler;

    /**
     * Column id from the launching bundle, sent as column_id on every program request.
     */
    private String channel_id;
    /**
     * Opening day as yyyy-MM-dd text; it labels the header until a calendar pick replaces the
     * label.
     */
    private String mUpdateDate;
    /**
     * Opening day's timestamp in milliseconds, set once in onCreate and used as the calendar's
     * latest selectable date.
     */
    private long mUpdateDateTimeStamp;
    /**
     * Day whose programs are listed. onLoadMore reads it to build the request window, and a
     * calendar pick rewrites it.
     */
    private long mSelectDateTimeStamp;
    private Dialog mDialog;
    /**
     * Default 4:3 aspect ratio; playVideo overwrites both values with the played item's own ratio.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private boolean dataIsInView;
    /**
     * Details of the item last passed to playVideo, read by share to build the share text and
     * link.
     */
    private String pic_url, content_url, vod_id, title;
    /**
     * Read from module config in getModuleData; when true, initActionBar adds no share button.
     */
    private boolean hiddenVodNavShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia18_vod_detail2_layout, false);

        // bundle comes from the base activity; "time" is optional and holds seconds.
        channel_id = bundle.getString("id");
        mUpdateDate = bundle.getString("time");
        if (TextUtils.isEmpty(mUpdateDate)) {
            mUpdateDate = DataConvertUtil.getNowTime("yyyy-MM-dd");
        } else {
            // The bundle time is in seconds, so it is multiplied by 1000 before formatting. For
            // example, 1700000000 becomes 1700000000000 ms, and only its date part is kept.
            mUpdateDate = DataConvertUtil.timestampToString(ConvertUtils.toLong(mUpdateDate) * 1000, "yyyy-MM-dd");
        }
        // Both stamps start on the same day, so the calendar opens on the latest day it allows.
        mSelectDateTimeStamp = mUpdateDateTimeStamp = DataConvertUtil.stringToTimestamp(mUpdateDate, "yyyy-MM-dd");

        // initView must run first because it assigns program_recycler and mAdapter, which the
        // refresh and onLoadMore use.
        initView();
        program_recycler.startRefresh();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // "0" is the fallback when the attribute is absent, so the share button shows unless the
        // module turns it off.
        hiddenVodNavShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenVodNavShare", "0"));
    }


    private void initView() {
        video_container = (RelativeLayout) findViewById(R.id.video_container);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_channel_date = (TextView) findViewById(R.id.tv_channel_date);
        iv_calendar = (TextView) findViewById(R.id.iv_calendar);
        iv_calendar_icon = (ImageView) findViewById(R.id.iv_calendar_icon);

        program_recycler = (SmartRecyclerViewLayout) findViewById(R.id.program_recycler);

        // The player is created in portrait and added to the container before any item is played;
        // playVideo configures it later.
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        mVideoViewLayout.onOrientationPortrait();
        video_container.addView(mVideoViewLayout);

        program_recycler = (SmartRecyclerViewLayout) findViewById(R.id.program_recycler);
        program_recycler.setViewBackGround(Color.WHITE);
        program_recycler.setSmartRecycleDataLoadListener(this);
        // Loading more stays off until a valid response turns it back on in onLoadMore.
        program_recycler.setPullLoadEnable(false);
        // The adapter is given module_data along with the context.
        mAdapter = new MixMedia18VodDetailProgram2Adapter(mContext, module_data);
        program_recycler.setAdapter(mAdapter);
        Util.setTextView(tv_channel_date, mUpdateDate + "期");
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                super.setOnItemClickListener(object);
                // The adapter is expected to pass a VodBean; anything else would throw
                // ClassCastException here.
                VodBean bean = (VodBean) object;
                playVideo(bean);
            }
        });

        // The date label and the calendar icon both open the same date picker.
        iv_calendar.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showDateDialog();
            }
        });
        iv_calendar_icon.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showDateDialog();
            }
        });
    }

    /**
     * A new dialog is built on each call and kept in mDialog so the date listener can dismiss it
     * after a pick.
     */
    private void showDateDialog() {
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_dialog_calenderview_select, null);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mDialog.setContentView(dialog_view);
        // 0x000000 has alpha zero, so the window background is fully transparent and only the
        // inflated layout shows.
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        CalendarView calendarView = (CalendarView) dialog_view.findViewById(R.id.calenderView);
        // Later days than the opening day can't be picked; the current selection is preselected on
        // the next line.
        calendarView.setMaxDate(mUpdateDateTimeStamp);
        calendarView.setDate(mSelectDateTimeStamp);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                String date = DataConvertUtil.formatTime(year, month, dayOfMonth, 0, 0, "yyyy-MM-dd");
                // The selection is stored before startRefresh because onLoadMore reads
                // mSelectDateTimeStamp to build the new day's window.
                mSelectDateTimeStamp = DataConvertUtil.stringToTimestamp(date, "yyyy-MM-dd");
                program_recycler.startRefresh();
                Util.setTextView(tv_channel_date, date + "期");
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.media18_nav_white_back_icon);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        if (!hiddenVodNavShare) {
            ImageView imageView = new ImageView(mContext);
            ThemeUtil.setImageResource(imageView, R.drawable.mixmedia18_vod_share);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45));
            int ppdding = Util.dip2px(8);
            imageView.setPadding(ppdding, ppdding, ppdding, ppdding);
            imageView.setLayoutParams(layoutParams);
            // Menu id 3 is the id that onMenuClick checks to start sharing.
            actionBar.addMenu(3, imageView, false);
        }
    }

    @Override
    public void onMenuClick(int id, View menuView) {
        super.onMenuClick(id, menuView);
        if (id == 3) {
            share();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player follows the activity lifecycle through this and the pause, stop and destroy
        // overrides below.
        mVideoViewLayout.onResume();
        SystemBarTintUtil.StatusBarDarkMode(mActivity); // 状态栏字体设置为深色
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
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // A refresh starts at offset 0; a load-more continues after the rows already shown, so 20
        // loaded rows give offset 20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();

        String startTime = DataConvertUtil.timestampToString(mSelectDateTimeStamp, "yyyy-MM-dd HH:mm:ss");
        // 86,400,000 ms is one day, and subtracting 1 ends the window at 23:59:59.999 of the
        // selected day rather than at the next midnight.
        long endTimeStamp = mSelectDateTimeStamp + 24 * 60 * 60 * 1000 - 1;
        String endTime = DataConvertUtil.timestampToString(endTimeStamp, "yyyy-MM-dd HH:mm:ss");

        // This exact URL is also the cache key for both the lookup and the save.
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&column_id=" + channel_id + "&starttime=" + startTime + "&endtime=" + endTime;

        // Cached rows are shown only on a refresh into an empty list. They are shown without
        // playing anything, and the network reply below replaces them.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {

            DBListBean localDb = Util.find(fdb, DBListBean.class, url);

            if (localDb != null) {
                if (localDb != null) {
                    ArrayList<VodBean> vodBeans = MixMediaJsonParse.getVodList(localDb.getData());
                    if (vodBeans != null && vodBeans.size() > 0) {
                        mAdapter.clearData();
                        mAdapter.appendData(vodBeans);
                        smartRecycleListener.showData(false);
                    }
                }
            }
        }


        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A valid refresh response is cached under the URL, so the next cold open can
                    // show it before the network answers.
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<VodBean> vodTempBeans = MixMediaJsonParse.getVodList(response);
                        // An empty valid page clears the list on refresh. On load-more it only
                        // shows a "no more data" toast and keeps the rows already loaded.
                        if (vodTempBeans.size() == 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(vodTempBeans);
                            // A successful refresh selects row 0 and starts playback with the first
                            // item of the fetched page; a load-more keeps the current selection.
                            if (isRefresh) {
                                mAdapter.setSelected(0);
                                playVideo(vodTempBeans.get(0));
                            }
                        }
                        // Any valid response, even an empty one, turns loading more back on.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        // An invalid response empties the list on refresh and still caches the
                        // response under the URL. On load-more it shows a toast and turns further
                        // loading off.
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the finally block still ends the loading
                    // state.
                    e.printStackTrace();
                } finally {
                    // Runs on every successful HTTP reply, whether the data was valid or not, so
                    // the loading indicator always ends.
                    smartRecycleListener.showData(false);
                    dataIsInView = true;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the failure view appears only when no rows exist, so cached
                // or earlier rows stay visible.
                smartRecycleListener.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    smartRecycleListener.showFailure();
                }
            }
        });

    }

    /**
     * A null item is ignored. Otherwise the item's fields are saved for share, and the player is
     * set to the item's aspect ratio and Variable.WIDTH before its ad and video data are loaded.
     */
    private void playVideo(VodBean vodBean) {
        if (vodBean != null) {

            title = vodBean.getTitle();
            vod_id = vodBean.getId();
            content_url = vodBean.getContent_url();
            pic_url = vodBean.getIndexpic();
            ratioWidth = vodBean.getRatioWidth();
            ratioHeight = vodBean.getRatioHeight();
            actionBar.setTitle(title);
            mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).showWithActionBar(actionBar).setTopShareBtnVisible(false).setAutoRoate(false).onOrientationPortrait();
            mVideoViewLayout.initAdData(vodBean.getAd_basebean(), vodBean.getVideo());
            Util.setTextView(tv_channel_name, title);
        }
    }

    private void share() {
        // Builds the share text from the app name and the last played title; the link is chosen
        // below.
        String content = "我正通过@" + Variable.APP_NAME + " 客户端观看《" + title + "》 ";
        String url = "";
        // A configured default link wins. Otherwise the item's content_url gets the extra query
        // parameters, joined with "&" if it already has a "?". For example, "a?x=1" becomes
        // "a?x=1&_hgOutLink=vod/NewsDetail&id=" plus vod_id. If neither exists, the link stays
        // empty.
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            url = Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + vod_id;
        } else if (!Util.isEmpty(content_url)) {
            if (content_url.contains("?")) {
                url = content_url + "&_hgOutLink=vod/NewsDetail&id=" + vod_id;
            } else {
                url = content_url + "?_hgOutLink=vod/NewsDetail&id=" + vod_id;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", url);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the program list so the player can fill the screen; portrait restores
        // the list.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            program_recycler.setVisibility(View.GONE);
            mVideoViewLayout.onOrientationLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            program_recycler.setVisibility(View.VISIBLE);
            mVideoViewLayout.onOrientationPortrait();
        }
    }

    /**
     * Back key: leaves landscape first, otherwise goes back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every orientation, so no other handler sees it even when neither
        // branch runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean notchAuto() {
        return true;
    }
}
