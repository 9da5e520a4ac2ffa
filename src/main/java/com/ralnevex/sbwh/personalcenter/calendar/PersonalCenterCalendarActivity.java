/*
 * Shows the signed-in user's reading calendar as three month grids, newest month first. A day
 * whose formatted date is a key in readDates shows its number over a red dot, today is labelled
 * "今天" in orange, and later days are greyed and disabled. onCreate wires the header, the login
 * prompt and a login broadcast receiver, then calls refreshLoginState, which either shows the
 * prompt or stores the member id and starts a CalendarLoadRunnable on a new thread. buildCalendar
 * loads readDates for that id, then fills rows from createWeekRow, whose child order every fill
 * loop depends on. Tapping a dated cell opens PersonalCenterReadNewsLogActivity with that day as a
 * yyyy-MM-dd extra.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.dimensionalcode.DisplayUtil;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Daos;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.domain.ReadingHistory;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.widget.PublicHead;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import android.content.BroadcastReceiver;

public class PersonalCenterCalendarActivity extends Activity implements View.OnClickListener{
	private final static String TAG = PersonalCenterCalendarActivity.class.getSimpleName();
	private Context context = this;
	/**
	 * Intent extra key under which onClick passes the chosen day;
	 * PersonalCenterReadNewsLogActivity reads it through the same constant.
	 */
	public static String EXTRA_DATE = "date";
	/**
	 * Key and value are both a date string, and buildCalendar only checks keys for non-null, so a
	 * day is marked read only if its stored date string has exactly the zero-padded yyyy-MM-dd
	 * form formatDate produces.
	 */
	public HashMap<String,String> readDates = new HashMap<String, String>();
	/**
	 * Codes posted to handler: MSG_STARTED at the start of buildCalendar and MSG_FINISHED at its
	 * end.
	 */
	int MSG_FINISHED = 1;
	int MSG_STARTED = 2;
    @SuppressLint("HandlerLeak")
	private Handler handler = new CalendarHandler(this);
	private PublicHead header;
	// 日历数据
	private CalendarModel calendarModel;
	// 登录显示view
	private View loginView;
	// 登录text
	private TextView loginText;
	ScrollView scrollView;
	
	/**
	 * Body container from the layout; refreshLoginState shows it when a member is signed in and
	 * hides it otherwise, opposite to loginView.
	 */
	LinearLayout contentLayout;
	
	private IntentFilter filter;
	private ReceiveBroadCast receiver;
	/**
	 * Member id as text, set by refreshLoginState before loading starts; loadReadHistory filters
	 * history rows by it.
	 */
	private String userId;
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver keeps a reference to this
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	// flag  -1 <  0 =   1 >
		int CAL_LIEFT = -1;
		int CAL_EQUAL = 0;
		int CAL_RIGHT = 1;
		/**
		 * 比较calendar
		 */
		private int compareDate(Calendar c1, Calendar c2) {
			// Compares year, then month, then day of month only, so the time of day never affects
			// the result; a morning and an evening time on the same day give CAL_EQUAL.
			int flag = CAL_RIGHT;

			if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
				flag = CAL_RIGHT;
			} else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
				flag = CAL_LIEFT;
			} else {
				if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
					flag = CAL_RIGHT;
				} else if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) {
					flag = CAL_LIEFT;
				} else {
					if (c1.get(Calendar.DATE) > c2.get(Calendar.DATE)) {
						flag = CAL_RIGHT;
					} else if (c1.get(Calendar.DATE) < c2.get(Calendar.DATE)) {
						flag = CAL_LIEFT;
					} else {
						flag = CAL_EQUAL;
					}
				}
			}

			return flag;
		}

		/**
		 * 格式化date
		 */
		private String formatDate(Calendar calendar) {
			// Month gets +1 because Calendar months start at 0, and month and day are padded to
			// two digits, so the fifth of March ends in "-03-05".
			String result = "";

			result = result + calendar.get(Calendar.YEAR) + "-";
			if ((calendar.get(Calendar.MONTH) + 1) < 10) {
				result = result + "0" + (calendar.get(Calendar.MONTH) + 1) + "-";
			} else {
				result = result + (calendar.get(Calendar.MONTH) + 1) + "-";
			}

			if (calendar.get(Calendar.DATE) < 10) {
				result = result + "0" + calendar.get(Calendar.DATE);
			} else {
				result = result + calendar.get(Calendar.DATE);
			}
			
			return result;
		}

		/**
		 * 构建最近三个月的日历视图
		 */
		final void buildCalendar() {
			// Posted before any work, so a receiver of the messages sees the start of the build;
			// MSG_FINISHED at the end closes it.
			handler.sendEmptyMessage(MSG_STARTED);

			// Must run before the grids are filled, because every cell looks itself up in
			// readDates; it queries by userId, so refreshLoginState must already have set it.
			loadReadHistory();

			calendarModel = new CalendarModel();
			int currentYear = CalendarUtil.getToday().get(Calendar.YEAR);
			CalendarUtil.getToday();
			calendarModel.startMonth = CalendarUtil.getMonth(currentYear, 0);
			calendarModel.dayRange = 180;
			calendarModel.maxDate = CalendarUtil.getToday();
			
			scrollView = new ScrollView(this);
			scrollView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(contentLayout);
			contentLayout.setPadding(
					DisplayUtil.dip2px(context, 5),
					DisplayUtil.dip2px(context, 5),
					DisplayUtil.dip2px(context, 5),
					0);
			// 年
			// 月
			Calendar startMonth = calendarModel.startMonth;
			Calendar today = CalendarUtil.getToday();
			Calendar maxMonth = (Calendar) calendarModel.maxDate.clone();

			int startYear = startMonth.get(Calendar.YEAR);
			int startMonthId = startMonth.get(Calendar.MONTH);
			Calendar now = CalendarUtil.getToday();
			int endYear = now.get(Calendar.YEAR);
			int endMonthId = now.get(Calendar.MONTH);
			// Whole months from startMonth to the current month; adding this count to startMonth
			// lands on the current month.
			int differMonths = (endYear - startYear) * 12 + (endMonthId - startMonthId);
			int full_month_count =	differMonths;
			// 从当前月起向前显示三个月
			while(full_month_count > (differMonths - 3)){
				final LinearLayout calendarContent = (LinearLayout) View.inflate(context, R.layout.calendar_pick_head,null);
				contentLayout.addView(calendarContent,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView viewYear = (TextView) calendarContent.findViewById(R.id.tv_cal_year);
				TextView viewMonth = (TextView) calendarContent.findViewById(R.id.tv_cal_month);
				
				Calendar dataModel = (Calendar) startMonth.clone();
				dataModel.add(Calendar.MONTH, full_month_count);
				viewYear.setText(dataModel.get(Calendar.YEAR) + "年");
				
				dataModel = (Calendar) startMonth.clone();
				dataModel.add(Calendar.MONTH, full_month_count);
				viewMonth.setText((dataModel.get(Calendar.MONTH) + 1) + "月");
				
				// 本月第一天是星期几
				dataModel.set(Calendar.DAY_OF_MONTH, 1);
				// DAY_OF_WEEK is 1 for Sunday, so this is 0 for a month starting on Sunday and 6
				// for one starting on Saturday: the number of blank cells before day 1 in a
				// Sunday-first row.
				int weekOfDay = dataModel.get(Calendar.DAY_OF_WEEK) -1;
				Log.i(TAG,"weekOfDay:"+weekOfDay);
				// 本月总天数
				int maxOfMonth = dataModel.getActualMaximum(Calendar.DAY_OF_MONTH);
				Log.i(TAG,"maxOfMonth:"+maxOfMonth);
				// 月份表格行数
				int fullRowCount =(int) Math.ceil(((float)weekOfDay + (float)maxOfMonth)/7f);
				Log.i(TAG,"lines:"+fullRowCount);
				startMonth.get(Calendar.DAY_OF_MONTH);
				for (int line = 0; line < fullRowCount; line++) {
					LinearLayout weekLayout = createWeekRow();

					// First row: cells before weekOfDay stay hidden and untagged, and the rest
					// count up from 1, so with weekOfDay 3 they hold days 1 to 4.
					if (line == 0) {
						for (int i = 0; i < 7; i++) {
							TextView textView = (TextView) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(0);
							RelativeLayout readLayout = (RelativeLayout) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(1);
							TextView readTextLocal = (TextView) readLayout.getChildAt(0);
							if(i < weekOfDay) {
								textView.setVisibility(View.INVISIBLE);
							}else{
								int num = i - weekOfDay + 1;
								textView.setText("" + num);
								readTextLocal.setText("" + num);
								Calendar cloneDataModel = (Calendar) dataModel.clone();
								cloneDataModel.set(Calendar.DAY_OF_MONTH, num);
								String currerntDate = this.formatDate(cloneDataModel);
								// The day's time in milliseconds is the tag on both the plain view
								// and the read view; onClick turns it back into a date.
								textView.setTag(cloneDataModel.getTimeInMillis());
								readLayout.setTag(cloneDataModel.getTimeInMillis());
								// A recorded day hides the plain number and shows the read layout,
								// which holds the number above a red dot.
								if(readDates.get(currerntDate) != null){
									readLayout.setVisibility(View.VISIBLE);
									textView.setVisibility(View.INVISIBLE);
								}
								// 如果是今天 设置标志
								if(this.compareDate(cloneDataModel, today) == CAL_EQUAL){
									if(readDates.get(currerntDate) != null){
										readLayout.setVisibility(View.VISIBLE);
										textView.setVisibility(View.INVISIBLE);
										readLayout.setVisibility(View.VISIBLE);
										readTextLocal.setVisibility(View.VISIBLE);
										readTextLocal.setTextColor(createTodayTextColor());
										readTextLocal.setText("今天");
										readTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
									}else{
										readLayout.setVisibility(View.GONE);
										textView.setVisibility(View.VISIBLE);
										textView.setTextColor(createTodayTextColor());
										textView.setText("今天");
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									}
								}
								// 未来日期设置为灰色 设置不可用
								if(this.compareDate(cloneDataModel, now) == CAL_RIGHT){
									textView.setTextColor(getResources().getColor(R.color.calendar_color_gray));
									textView.setEnabled(false);
								}
							}
						}
					}else if (line == fullRowCount - 1) {
						// Days left for the last row after the first row's 7 - weekOfDay days and
						// the full middle rows. For 31 days, weekOfDay 3 and 5 rows: 31 - 21 - 4 =
						// 6, so cells 0 to 5 hold days 26 to 31 and cell 6 is hidden.
						int showCount = maxOfMonth - (fullRowCount - 2) * 7 - (7 - weekOfDay);
						
						for (int i = 0; i < 7; i++) {
							TextView textView = (TextView) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(0);
							RelativeLayout readLayout = (RelativeLayout) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(1);
							TextView readTextLocal = (TextView) readLayout.getChildAt(0);
							if (i < showCount) {
								int num = (line - 1) * 7 + i + (7 - weekOfDay) + 1;

								textView.setText(""+ num);
								readTextLocal.setText(""+num);
								Calendar cloneDataModel = (Calendar) dataModel.clone();
								cloneDataModel.set(Calendar.DAY_OF_MONTH, num);
								String currerntDate = this.formatDate(cloneDataModel);
								// 设置日期
								textView.setTag(cloneDataModel.getTimeInMillis());
								readLayout.setTag(cloneDataModel.getTimeInMillis());
								if(readDates.get(currerntDate) != null){
									readLayout.setVisibility(View.VISIBLE);
									textView.setVisibility(View.INVISIBLE);
								}
								// 如果是今天 设置标志
								if(this.compareDate(cloneDataModel, today) == CAL_EQUAL){
									if(readDates.get(currerntDate) != null){
										readLayout.setVisibility(View.VISIBLE);
										textView.setVisibility(View.INVISIBLE);
										readLayout.setVisibility(View.VISIBLE);
										readTextLocal.setVisibility(View.VISIBLE);
										readTextLocal.setTextColor(createTodayTextColor());
										readTextLocal.setText("今天");
										readTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
									}else{
										readLayout.setVisibility(View.GONE);
										textView.setVisibility(View.VISIBLE);
										textView.setTextColor(createTodayTextColor());
										textView.setText("今天");
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									}
								}
								// 未来日期设置为灰色 设置不可用
								if(this.compareDate(cloneDataModel, now) == CAL_RIGHT){
									textView.setTextColor(getResources().getColor(R.color.calendar_color_gray));
									textView.setEnabled(false);
								}
							} else {
								// Cells past the month's end are hidden and carry no tag, so
								// onClick ignores them.
								textView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						// Middle rows are always full weeks; with weekOfDay 3, row 1 starts at day
						// 5.
						for (int i = 0; i < 7; i++) {
							TextView textView = (TextView) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(0);
							RelativeLayout readLayout = (RelativeLayout) ((RelativeLayout) weekLayout.getChildAt(i)).getChildAt(1);
							TextView readTextLocal = (TextView) readLayout.getChildAt(0);
							int num = (line - 1) * 7 + i + (7 - weekOfDay) + 1;
							textView.setText("" + num);
							readTextLocal.setText("" + num);
							Calendar cloneDataModel = (Calendar) dataModel.clone();
							cloneDataModel.set(Calendar.DAY_OF_MONTH, num);
							String currerntDate = this.formatDate(cloneDataModel);
							// 设置日期
							textView.setTag(cloneDataModel.getTimeInMillis());
							readLayout.setTag(cloneDataModel.getTimeInMillis());
							if(readDates.get(currerntDate) != null){
								readLayout.setVisibility(View.VISIBLE);
								textView.setVisibility(View.INVISIBLE);
							}
							// 如果是今天 设置标志
							if(this.compareDate(cloneDataModel, today) == CAL_EQUAL){
								if(readDates.get(currerntDate) != null){
									readLayout.setVisibility(View.VISIBLE);
									textView.setVisibility(View.INVISIBLE);
									readLayout.setVisibility(View.VISIBLE);
									readTextLocal.setVisibility(View.VISIBLE);
									readTextLocal.setTextColor(createTodayTextColor());
									readTextLocal.setText("今天");
									readTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
								}else{
									readLayout.setVisibility(View.GONE);
									textView.setVisibility(View.VISIBLE);
									textView.setTextColor(createTodayTextColor());
									textView.setText("今天");
									textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								}
							}
							// 未来日期设置为灰色 设置不可用
							if(this.compareDate(cloneDataModel, now) == CAL_RIGHT){
								textView.setTextColor(getResources().getColor(R.color.calendar_color_gray));
								textView.setEnabled(false);
							}
						}
					}

					contentLayout.addView(weekLayout);
				}
				// Moves to the previous month for the next pass.
				full_month_count -- ;
			}
			handler.sendEmptyMessage(MSG_FINISHED);
		}

		/**
		 * 创建周行
		 */
		private LinearLayout createWeekRow() {
			// Builds one row of seven equal-weight cells. Each cell is a RelativeLayout whose
			// child 0 is the plain day TextView and child 1 the read layout, which holds the day
			// TextView at index 0 and the red dot at index 1. buildCalendar reaches these views
			// only by those indices, so the order must not change.
			LinearLayout weekLayout = new LinearLayout(this);
			weekLayout.setOrientation(LinearLayout.HORIZONTAL);
			weekLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			for (int i = 0; i < 7; i++) {
				AppContextUtil.getInstance();
				// Cell height is one seventh of the screen width after subtracting 10dp and 9dp.
				float ruleHeight = (AppContextUtil.getScreenWidth()-DisplayUtil.dip2px(context, 10)-DisplayUtil.dip2px(context, 9))/7; 
				Log.i(TAG,"height:"+ruleHeight);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) ruleHeight,
						1);
				RelativeLayout container = new RelativeLayout(context);
				container.setLayoutParams(params);
				// The same params object is set on the container, the plain TextView and the read
				// layout, so these 1.5dp margins apply to all three even though they are added
				// after setLayoutParams.
				params.setMargins(
						DisplayUtil.dip2px(this, 1.5f),
						DisplayUtil.dip2px(this, 1.5f),
						DisplayUtil.dip2px(this, 1.5f),
						DisplayUtil.dip2px(this, 1.5f));
				TextView textView = new TextView(this);
				textView.setLayoutParams(params);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				textView.setTextColor(createTextColor());
				textView.setGravity(Gravity.CENTER);
				// Both the plain view and the read layout report clicks to this activity; only
				// tagged views lead anywhere.
				textView.setOnClickListener(this);
				textView.setBackgroundDrawable(createDayBackground());
				textView.setVisibility(View.VISIBLE);
				container.addView(textView, 0);

				RelativeLayout readLayout = new RelativeLayout(this);
				readLayout.setLayoutParams(params);
				readLayout.setOnClickListener(this);
				readLayout.setBackgroundDrawable(createDayBackground());
				
				TextView readTextLocal = new TextView(this);
				readTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				readTextLocal.setId(R.id.personal_center_calendar_localtextview);
				readTextLocal.setTextColor(createTextColor());
				
				TextView readTextPoint = new TextView(this);
				readTextPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				readTextPoint.setTextColor(context.getResources().getColor(R.color.red));
				readTextPoint.setText("●");
				readTextPoint.setGravity(Gravity.CENTER);
				
				RelativeLayout.LayoutParams localParams =new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				localParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				readLayout.addView(readTextLocal,0,localParams);
				
				RelativeLayout.LayoutParams pointParams =new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				pointParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				pointParams.addRule(RelativeLayout.BELOW,1);
				readLayout.addView(readTextPoint,1,pointParams);
				
				// Hidden by default; buildCalendar shows it only for days found in readDates.
				readLayout.setVisibility(View.INVISIBLE);
				container.addView(readLayout,1);
				weekLayout.addView(container, i);
			}
			return weekLayout;
		}

		/**
		 * State attribute ids shared by the background and text colour lists below.
		 */
		int statePressed = android.R.attr.state_pressed;
		int stateEnabled = android.R.attr.state_enabled;
		int stateSelected = android.R.attr.state_selected;
		

		/** 
		 * 创建日期背景
		 */
		private StateListDrawable createDayBackground() {
			// Entries are tried in order and the first match wins. Pressed or selected while
			// enabled shows bg_calendar_seleced, any other enabled state is transparent, and the
			// empty set catches disabled views.
			StateListDrawable drawables = new StateListDrawable();

			ColorDrawable dr = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));

			Drawable timeDrawable = context.getResources().getDrawable(R.drawable.bg_calendar_seleced);
			ColorDrawable drrr = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));


			drawables.addState(new int[] { statePressed, stateEnabled }, timeDrawable);
			drawables.addState(new int[] { stateSelected, stateEnabled }, timeDrawable);
			drawables.addState(new int[] { stateEnabled }, dr);
			drawables.addState(new int[] {}, drrr);

			return drawables;
		}

		/**
		 * 创建颜色
		 */
		private ColorStateList createTextColor() {
			int colorPressed = Color.WHITE;
			int colorNormal = context.getResources().getColor(R.color.calendar_color_black);
			int colorSelected = colorPressed;
			int colorUnable = context.getResources().getColor(R.color.calendar_color_white);

			// Same state order as the background: white when pressed or selected,
			// calendar_color_black when enabled, calendar_color_white when disabled. buildCalendar
			// overrides the colour of future days with grey.
			int[][] states = new int[][] { new int[] { statePressed, stateEnabled }, new int[] { stateSelected, stateEnabled },new int[] { stateEnabled },new int[] {} };

			int[] colors = new int[] { colorPressed, colorSelected, colorNormal, colorUnable };

			ColorStateList colorStateList = new ColorStateList(states, colors);

			return colorStateList;
		}
		
		private ColorStateList createTodayTextColor() {
			int colorPressed = Color.WHITE;
			// Differs from createTextColor only in the normal enabled colour,
			// calendar_color_orange, which marks today.
			int colorNormal = context.getResources().getColor(R.color.calendar_color_orange);
			int colorSelected = colorPressed;
			int colorUnable = context.getResources().getColor(R.color.calendar_color_white);

			int[][] states = new int[][] { new int[] { statePressed, stateEnabled }, new int[] { stateSelected, stateEnabled },new int[] { stateEnabled },new int[] {} };

			int[] colors = new int[] { colorPressed, colorSelected, colorNormal, colorUnable };

			ColorStateList colorStateList = new ColorStateList(states, colors);

			return colorStateList;
		}

	/**
	 * 刷新登录状态
	 */
	final void refreshLoginState() {
		// The signed-in member is looked up in ObjectCache under Member's simple class name.
		// ReceiveBroadCast also calls this after a login.
		Object obj = ObjectCache.getInstance().get(Member.class
				.getSimpleName());
		if (obj != null) {
			loginView.setVisibility(View.GONE);

			contentLayout.setVisibility(View.VISIBLE);

			userId = String.valueOf(((Member) obj).getId());
			startLoading();
		} else {
			loginView.setVisibility(View.VISIBLE);

			contentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 开始加载数据
	 */
	private void startLoading() {
		// Loading runs off the UI thread through a CalendarLoadRunnable that holds this activity.
		new Thread(new CalendarLoadRunnable(this)).start();
	}

	/**
	 * 加载阅读记录
	 */
	private void loadReadHistory() {
		Daos dao = new Daos();
		QueryBuilder<ReadingHistory, Long> qb;
		
		try {
			Dao<ReadingHistory, Long> rhDao = dao.getReadingHistoryDao(context);	
			qb = rhDao.queryBuilder();
			// Selects only the distinct date column of this user's rows, newest first, so each day
			// comes back once.
			qb.orderBy("date", false);
			qb.selectColumns("date");
			qb.where().eq("uid", userId);
			qb.distinct();
			List<ReadingHistory> list = rhDao.query(qb.prepare());
			
			if(list != null && list.size() > 0)
				for(int i = 0;i < list.size();i++){
					readDates.put(list.get(i).getDate(),list.get(i).getDate());
				}
			
			Log.i("HOLIDAYS",readDates.toString()+",");

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	public void onClick(View v) {
		// Only cells that hold a day carry a tag. It is the Long of milliseconds set in
		// buildCalendar, and formatting it gives the same yyyy-MM-dd string used for readDates.
		if(v.getTag() != null){
			Calendar cal_date = Calendar.getInstance();
			cal_date.setTimeInMillis((Long) v.getTag());
			String date = formatDate(cal_date);
			// 进入日志详情
			Intent intent = new Intent(context,PersonalCenterReadNewsLogActivity.class);
			intent.putExtra(EXTRA_DATE, date);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_calendar_activity);
		header = (PublicHead)findViewById(R.id.personal_center_calendar_header_ph);
		header.setTitle(getResources().getString(R.string.personalcenter_read_calendar));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setOnClickListener(new CalendarHeaderClickListener(this));
		
		
		// These lookups must come before refreshLoginState, which toggles loginView and
		// contentLayout.
		contentLayout = (LinearLayout) findViewById(R.id.personal_center_calendar_body);
		loginView = findViewById(R.id.personalcenter_center_calendar_loginview);
		loginText = (TextView) findViewById(R.id.report_login_textview);
		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterCalendarActivity.this,
						PersonalCenterLoginActivity.class);
				startActivity(intent);
			}
		});
		
		// Lets the calendar load after a login without reopening this screen; unregistered in
		// onDestroy.
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		registerReceiver(receiver, filter);

		refreshLoginState();
	}

	/**
	 * Static class holding an explicit activity reference; it acts only when the intent's extra,
	 * named by the action string, equals "ok".
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver {

		final PersonalCenterCalendarActivity activity;

		public ReceiveBroadCast(
				PersonalCenterCalendarActivity personalCenterCalendarActivity) {
			super();
			activity = personalCenterCalendarActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent
					.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			if (flag != null && flag.equals("ok")) {
				activity.refreshLoginState();
			}
		}
	}
}
