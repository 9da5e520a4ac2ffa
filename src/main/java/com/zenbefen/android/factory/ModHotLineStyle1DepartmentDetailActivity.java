/*
 * Shows one department's detail: a header with its name, post and reply counts, satisfaction rate
 * and a flipping notice strip, above a three-page ViewPager of post lists. onCreate builds the
 * views in a fixed order, then getTitleData fetches the header, falling back to a cached copy,
 * while setSelected(0) loads the first list. The selected page, the tab label colors and the
 * shared type field stay in step: setSelected sets type, and onLoadMore reads it to add a reply
 * filter to the list request. Tapping the action-bar title opens a department chooser, and its
 * result reloads the header and the first list for the newly chosen id.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HotLineListAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.HotLineTuWenBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.VerticalGestureDetector;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ModHotLineStyle1DepartmentDetailActivity extends BaseSimpleActivity implements DataLoadListener {

	private RelativeLayout d_title_rl;
	private TextView d_title_num1, d_title_num2, d_title_num3;
	private TextView d_title_tv, d_title_tv1, d_title_tv2, d_title_tv3;
	private ImageView post_column_image;
	private TextView post_column_text;
	private ViewPager viewPager;

	private View d_title_view;
	private LinearLayout notice_ll;
	private LinearLayout d_title_right;
	private VerticalGestureDetector notice_gesture;
	private ViewFlipper viewFlipper;
	private View noticeFlippLayout;
	/**
	 * Notices for the flipper, replaced by each header load that carries a tuwen list; the item
	 * click handlers read this field, not a copy.
	 */
	private List<HotLineTuWenBean> list;
	private FrameLayout notice_gesture_fl;

	private String depart_id, depart_name;
	/**
	 * The three list layouts, where index equals pager page equals type.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * True only while header data is shown; the title click that opens the chooser is ignored
	 * otherwise.
	 */
	private boolean title_can_click = false;

	private boolean showSatisfaction = true;

	/**
	 * Index of the selected page: 0 adds no filter, 1 adds is_reply=1 and 2 adds is_reply=0 in
	 * onLoadMore.
	 */
	private int type;
	/**
	 * Request code for the department chooser, matched in onActivityResult.
	 */
	private static final int CHOOSE_D = 23;
	private HotLineDepartmentBean titleBean;
	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = 0;
		mContentView = mLayoutInflater.inflate(R.layout.hotline_d_detail_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		// The default "1" makes the satisfaction button area eligible to show unless module config
		// turns it off.
		showSatisfaction = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showSatisfaction", "1"), true);

		setContentView(mContentView);
		// initMyActionBar must run before getBundle, which writes the name into the title text it
		// creates. initHeaderViews must precede initView, whose setSelected(0) colors the tab
		// labels. setListener needs the viewPager that initView assigns.
		initMyActionBar();
		getBundle();
		initBaseViews(mContentView);
		initHeaderViews(mContentView);
		initView();
		setListener();
		// The header request runs alongside the first list load started in initView.
		getTitleData();
	}

	private void setListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// Swipes and tab taps both end here, so changing page always reloads that page
				// from offset 0.
				setSelected(position);
			}


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		d_title_tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab labels only move the pager; the load happens through onPageSelected.
				viewPager.setCurrentItem(0);
			}
		});

		d_title_tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		d_title_tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
	}

	private void getBundle() {
		depart_id = bundle.getString("id");
		depart_name = bundle.getString("name");
		// The bundle name is shown at once; setHeaderViewData overwrites it with the server title.
		if (!TextUtils.isEmpty(depart_name)) {
			post_column_text.setText(depart_name);
		}
	}

	private void getTitleData() {
		if (!Util.isConnected()) {
			// This only warns: the request is still sent, and its error path can fall back to the
			// cache.
			showToast(R.string.error_connection, 100);
		}
		// depart_id is appended as forum_id, so a changed id from the chooser gives a new URL and
		// a separate cache entry.
		final String url = ConfigureUtils.getUrl(api_data, "ghl_forum_detail") + "&forum_id=" + depart_id;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String result) {
						if (ValidateHelper.isHogeValidData(mContext, result)) {
							// The raw response is cached under the URL, and the current time is
							// passed as its refresh time.
							Util.save(fdb, DBListBean.class, result, url);
							setHeaderViewData(result, System.currentTimeMillis() + "");
						}else {
							setHeaderViewVisible(false);
						}
					}
				}, new HGLNet.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						if (!Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
						// On failure, the copy saved by an earlier success for the same URL is
						// shown with its own save time.
						DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
						if (dbListBean != null) {
							// A cached entry with empty data leaves the header as it was, without
							// hiding it.
							if (!TextUtils.isEmpty(dbListBean.getData())) {
								setHeaderViewData(dbListBean.getData(), dbListBean.getSave_time());
							}
						}else {
							setHeaderViewVisible(false);
						}
					}
				});
	}

	protected void setHeaderViewData(String result, String refresh_time) {
		// Only the first parsed bean is used; a null or empty list hides the header.
		ArrayList<HotLineDepartmentBean> data = HotLineJsonParse.getModuleHeaderList(result);
		if (data != null && data.size() > 0) {
			titleBean = data.get(0);
			depart_name = TextUtils.isEmpty(titleBean.getTitle()) ? "" : titleBean.getTitle();
			post_column_text.setText(depart_name);

			// The chooser arrow hidden in initMyActionBar appears only once header data exists.
			Util.setVisibility(post_column_image, View.VISIBLE);
			d_title_tv.setText(depart_name);

			String satisfaction_rate = "";
			if (!TextUtils.isEmpty(titleBean.getSatisfaction_rate())) {
				satisfaction_rate = titleBean.getSatisfaction_rate();
			}
			d_title_num3.setText(satisfaction_rate);

			// Missing counts show "0", while a missing satisfaction rate above shows an empty
			// string.
			String reply_num = "0";
			if (!TextUtils.isEmpty(titleBean.getReply_num())) {
				reply_num = titleBean.getReply_num();
			}
			d_title_num2.setText(reply_num);

			String all_post_num = "0";
			if (!TextUtils.isEmpty(titleBean.getAll_post_num())) {
				all_post_num = titleBean.getAll_post_num();
			}
			d_title_num1.setText(all_post_num);

			// With no tuwen list, the previous list and notice strip are kept unchanged.
			if (titleBean.getTuwenList() != null) {
				list = titleBean.getTuwenList();
				setNoticeData();
			}

			if (showSatisfaction) {
				// The button area is hidden when is_rank is "0" and shown for any other value,
				// including null.
				Util.setVisibility(d_title_right, "0".equals(titleBean.getIs_rank()) ? View.GONE : View.VISIBLE);
				// The color falls back from the module's button_backgroundcolor to the global
				// colorScheme, then to "#FF0000".
				d_title_right.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
			} else {
				Util.setVisibility(d_title_right, View.GONE);
			}
			
			setHeaderViewVisible(true);
		}else {
			setHeaderViewVisible(false);
		}
	}

	private void setHeaderViewVisible(boolean isShow) {
		// This flag also gates the title click, so a failed header load disables switching
		// departments.
		title_can_click = isShow;
		if (!isShow) {
			// notice_ll is hidden here but only shown by setNoticeData, which shows it when there
			// are notices.
			Util.setVisibility(notice_ll, View.GONE);
			Util.setVisibility(d_title_view, View.GONE);
			Util.setVisibility(d_title_rl, View.GONE);
		}else {
			Util.setVisibility(d_title_view, View.VISIBLE);
			Util.setVisibility(d_title_rl, View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && requestCode == CHOOSE_D) {
			Bundle bundle = data.getExtras();
			// Choosing the same department does nothing; otherwise the header and the first page
			// are reloaded for the new id.
			if (!TextUtils.equals(depart_id, bundle.getString("id"))) {
				depart_id = bundle.getString("id");
				depart_name = bundle.getString("name");
				post_column_text.setText(depart_name);
				getTitleData();
				// On page 0 the pager would not fire onPageSelected for setCurrentItem(0), so
				// setSelected is called directly to reload. On other pages, moving the pager
				// triggers the reload.
				if (type == 0) {
					setSelected(0);
				} else {
					viewPager.setCurrentItem(0);
				}
			}
		}
	}

	private void initView() {
		viewPager = (ViewPager) mContentView.findViewById(R.id.listViewPager);
		// These layouts come from the base activity; each list layout shows its own loading and
		// failure state instead.
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		views.clear();

		// Each of the three pages gets its own adapter, and each reports to this activity through
		// setListLoadCall, so onLoadMore receives the layout that needs data.
		for (int i = 0; i < 3; i++) {
			HotLineListAdapter adapter = new HotLineListAdapter(mContext, sign, false);
			ListViewLayout mListLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
			mListLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
			mListLayout.setListLoadCall(this);
			mListLayout.setAdapter(adapter);

			mListLayout.setEmptyText(Util.getString(R.string.no_data));
			mListLayout.setEmptyTextColor("#999999");
			mListLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
            mListLayout.getListView().setPullLoadEnable(true);
			mListLayout.getListView().setDividerHeight(0);
			views.add(mListLayout);
		}

		// setSelected(0) is called directly because the page listener is attached later, in
		// setListener.
		viewPager.setAdapter(new MyPagerAdapter(views));
		setSelected(0);
	}

	private void setSelected(int position) {
		switch (position) {
		case 0:
			type = 0;
			// The selected tab takes the same color chain as the header button; the other two are
			// set to a fixed grey.
			d_title_tv1.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
			d_title_tv2.setTextColor(0xff999999);
			d_title_tv3.setTextColor(0xff999999);
			// Passes true, so the page is refreshed from offset 0 rather than appended to.
			onLoadMore((DataListView) views.get(0), true);
		break;

		case 1:
			type = 1;
			d_title_tv2.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
			d_title_tv1.setTextColor(0xff999999);
			d_title_tv3.setTextColor(0xff999999);
			onLoadMore((DataListView) views.get(1), true);
		break;

		case 2:
			type = 2;
			d_title_tv3.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")));
			d_title_tv2.setTextColor(0xff999999);
			d_title_tv1.setTextColor(0xff999999);
			onLoadMore((DataListView) views.get(2), true);
		break;
		}
	}

	private void initHeaderViews(View view) {
		notice_ll = (LinearLayout) view.findViewById(R.id.notice_ll);
		notice_gesture = (VerticalGestureDetector) view.findViewById(R.id.notice_gesture);
		notice_gesture_fl = (FrameLayout) view.findViewById(R.id.notice_gesture_fl);

		d_title_rl = (RelativeLayout) view.findViewById(R.id.d_title_rl);
		d_title_tv = (TextView) view.findViewById(R.id.d_title_tv);

		d_title_num1 = (TextView) view.findViewById(R.id.d_title_num1);
		d_title_num2 = (TextView) view.findViewById(R.id.d_title_num2);
		d_title_view = view.findViewById(R.id.d_title_view);
		d_title_num3 = (TextView) view.findViewById(R.id.d_title_num3);

		d_title_tv1 = (TextView) view.findViewById(R.id.d_title_tv1);
		d_title_tv2 = (TextView) view.findViewById(R.id.d_title_tv2);
		d_title_tv3 = (TextView) view.findViewById(R.id.d_title_tv3);

		d_title_right = (LinearLayout) view.findViewById(R.id.d_title_right);
	}

	private View infoContent = null;
	private void initMyActionBar() {
		infoContent = LayoutInflater.from(mContext).inflate(R.layout.hotline_edit_header, null);
		post_column_text = (TextView) infoContent.findViewById(R.id.post_edit_header_title);
		post_column_image = (ImageView) infoContent.findViewById(R.id.post_edit_header_img);
		post_column_image.setImageBitmap(ImageUtils.getBitMapFromResource(mContext, R.drawable.hotline_edit_title_down));
		Util.setVisibility(post_column_image,View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) post_column_image.getLayoutParams();
		params.height = Util.toDip(15);
		params.width = Util.toDip(15);
		post_column_image.setLayoutParams(params);
		actionBar.setTitleView(infoContent);
		post_column_text.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));

		infoContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!title_can_click)
					return;
				Go2Util.startDetailActivityForResult(mContext, sign, "HotLineDepartmentChoose", null, bundle, CHOOSE_D);
			}
		});
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts at 0; loading more uses the current item count, so with 40 items loaded
		// the request asks for offset 40, count 20.
		int offset = isRefresh ? 0 : adapter.getCount();

		String url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&forum_id=" + depart_id + "&offset=" + offset + "&count=20";
		// type must already match the page being loaded; setSelected sets it before calling here.
		if (type == 0) {
			url += "";
		} else if (type == 1) {
			url += "&is_reply=1";
		} else if (type == 2) {
			url += "&is_reply=0";
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String result) {
				try {
					if (ValidateHelper.isValidData(mActivity, result, false)) {
						ArrayList<HotLineDataBean> list = HotLineJsonParse.getModuleListData(result);
						if (list != null && list.size() > 0) {
							// A refresh clears the old rows only when new rows arrived, then
							// updates the refresh time.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(list);
							xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						} else {
							// An empty refresh clears the list; an empty load-more keeps the rows
							// and shows a toast.
							if (!isRefresh) {
								showToast(Util.getString(R.string.no_more_data), 0);
							} else {
								adapter.clearData();
							}
						}
                        // Further pull-up loading stays enabled only when this batch had at least
                        // 10 items; a batch of 8 disables it.
                        xListLayout.setPullLoadEnable(null != list && list.size() >= 10);

					}else {
						// Invalid data is handled like an empty result, but pull-up loading is
						// always turned off.
						if (isRefresh) {
							adapter.clearData();
						}else {
							showToast(Util.getString(R.string.no_more_data), 0);
						}
						xListLayout.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even after a parse exception, so the list leaves its loading state.
					xListLayout.showData(true);
				}
			}
		}, new HGLNet.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// On a network error the existing rows are not cleared; the layout switches to its
				// failure view.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Each call replaces the flipper layout in notice_gesture_fl. The gesture callbacks use the
	 * viewFlipper field, which holds the current one.
	 */
	private void setNoticeData() {
		if (list != null && list.size() > 0) {
			Util.setVisibility(notice_ll, View.VISIBLE);
			// The listener is replaced on each call but reads the viewFlipper field, so swipes
			// reach the newest flipper.
			notice_gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {

				@Override
				public void up() {
					// Flipping is stopped and restarted around the manual step, so the auto-flip
					// timer counts again from the swipe.
					viewFlipper.stopFlipping();
					viewFlipper.setInAnimation(mContext, R.anim.in_bottomtop);
					viewFlipper.setOutAnimation(mContext, R.anim.out_bottomtop);
					viewFlipper.showNext();
					viewFlipper.startFlipping();
				}

				@Override
				public void right() {

				}

				@Override
				public void left() {

				}

				@Override
				public void down() {
					viewFlipper.stopFlipping();
					viewFlipper.setInAnimation(mContext, R.anim.in_topbottom);
					viewFlipper.setOutAnimation(mContext, R.anim.out_topbottom);
					viewFlipper.showPrevious();
					viewFlipper.startFlipping();
				}
			});

			// The previous flipper is stopped and its layout removed before the new one is added,
			// so only one stays in the frame.
			if (viewFlipper != null) {
				viewFlipper.stopFlipping();
				notice_gesture_fl.removeView(noticeFlippLayout);
			}
			View viewFlippLayout = getLayoutInflater().inflate(R.layout.verticalgesturedetector_flipp_layout, null);
			viewFlipper = (ViewFlipper) viewFlippLayout.findViewById(R.id.homepage_notice_vf);
			noticeFlippLayout = viewFlippLayout;
			notice_gesture_fl.addView(viewFlippLayout);
			// A single notice does not auto-flip; two or more start flipping.
			fristLoop(list.size() != 1);
		} else {
			Util.setVisibility(notice_ll, View.GONE);
		}
	}

	private void fristLoop(boolean auto) {
		addFilView();
		if (auto) {
			// Auto-flip uses the same bottom-to-top animations as an up swipe, every 2000 ms.
			viewFlipper.setInAnimation(this, R.anim.in_bottomtop);
			viewFlipper.setOutAnimation(this, R.anim.out_bottomtop);
			viewFlipper.setFlipInterval(2000);
			viewFlipper.startFlipping();
		}
	}

	private void addFilView() {
		// One item view is inflated per notice and added to the current flipper in list order.
		for (int i = 0; i < list.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.verticalgesturedetector_notice_item, null);
			LinearLayout vgd_notice_item = (LinearLayout) view.findViewById(R.id.notice_ll);
			TextView notice_tv = (TextView) vgd_notice_item.findViewById(R.id.notice_tv);
			TextView notice_type = (TextView) vgd_notice_item.findViewById(R.id.notice_type);
			notice_tv.setText(list.get(i).getTitle());
			if (TextUtils.equals("1", list.get(i).getLive_status())) {// 直播中
				notice_type.setText("正在直播");
				notice_type.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000")), 0, ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#FF0000"))));
			} else if (TextUtils.equals("0", list.get(i).getLive_status())) {// 即将开始
				notice_type.setText("即将开始");
				notice_type.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, 0xFFFB9E19, 0, 0xFFFB9E19));
			} else {// 直播结束
				notice_type.setText("直播结束");
				notice_type.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, 0xFFCCCCCC, 0, 0xFFCCCCCC));
			}
			// The tag holds the item's index; the click handler reads it back to find the notice.
			vgd_notice_item.setTag(i);
			vgd_notice_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int selected = (Integer) v.getTag();
					// The index is checked against the current list, which a later header load may
					// have replaced with a shorter one.
					if (selected < 0 || selected >= list.size()) {
						return;
					} else {

						Go2Util.goTo(mContext, "", list.get(selected).getInlink(), null, null);
					}
				}
			});
			viewFlipper.addView(view);
		}
	}

}
