/*
 * Lets the user edit a single-choice or multiple-choice question: a title in input_text, plus
 * option rows rebuilt inside choice_child_ll from brief_list. onCreate must bind the views before
 * getBundleData, which reads the type and any incoming EventOptionBean to fill the title and the
 * rows. Each row's text watcher writes edits back into brief_list at that row's index. The add and
 * delete buttons change brief_list and rebuild every row. The confirm menu item checks the title
 * and options, then returns a new bean and the update flag as the activity result.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EventChoiceActivity extends BaseSimpleActivity {

	private EditText input_text;
	private LinearLayout choice_ll, choice_child_ll;
	private TextView choice_add_tv;
	/**
	 * Holds the option texts shown as rows. After addViews2Layout it is the very list passed in,
	 * so with incoming data it is the bean's own option list, and edits change that list.
	 */
	private List<String> brief_list = new ArrayList<>();
	/**
	 * Menu id given to the confirm text view in initMyActionBar and matched in onMenuClick.
	 */
	private final int CONFIRM = 9;
	/**
	 * Title length cap. It stays -1 until getBundleData sets it for type 0 or 1.
	 */
	private int maxLength = -1;

	private int type;// 0：单选 1：多选
	/**
	 * True when an incoming bean carried a non-empty title; returned under EventConstants.UPDATE.
	 */
	private boolean is_update = false;
	private EventOptionBean bean = new EventOptionBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_settings_describeinfo_layout);
		initView();
		initMyActionBar();
		getBundleData();
		setListener();
	}

	private void initView() {
		input_text = (EditText) findViewById(R.id.input_text);
		choice_ll = (LinearLayout) findViewById(R.id.choice_ll);
		choice_child_ll = (LinearLayout) findViewById(R.id.choice_child_ll);
		choice_add_tv = (TextView) findViewById(R.id.choice_add_tv);

		Drawable drawable = getResources().getDrawable(
				R.drawable.event_add_choice);
		// Shrinks the add icon to two thirds of its intrinsic size, e.g. 48 by 48 becomes 32 by
		// 32; setCompoundDrawables uses these bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
				drawable.getIntrinsicHeight() * 2 / 3);
		choice_add_tv.setCompoundDrawables(drawable, null, null, null);
		choice_add_tv.setText(" 增加选项");
		input_text.setHintTextColor(0xFFE9E9E9);
	}

	private void getBundleData() {
		type = bundle.getInt(EventConstants.TYPE, 0);
		EventOptionBean choice_bean = bundle
				.getParcelable(EventConstants.CHOICE_BEAN);
		// bean may be null here. It is only read below when is_update is true, which requires a
		// non-null bean with a title.
		bean = choice_bean;
		if (choice_bean == null
				|| TextUtils.isEmpty(choice_bean.getTitle())){
			is_update = false;
		}else{
			is_update = true;
		}
		
		// Minimum title height derived from Variable.WIDTH, e.g. 1080 / 3.6 = 300 pixels.
		input_text.setMinHeight((int) (Variable.WIDTH / 3.6));
		List<String> default_list = new ArrayList<>();// 默认2个空选项
		default_list.add("");
		default_list.add("");
		switch (type) {
		case 0:// 单选
			maxLength = 100;
			actionBar.setTitle("单选");
			input_text.setHint("输入单选标题（限" + maxLength + "字）");
			// A new question starts with two blank rows, the least the confirm check accepts.
			if (!is_update) {
				addViews2Layout(default_list);
			} else {
				input_text.setText(bean.getTitle());
				if (!TextUtils.isEmpty(bean.getTitle())) {
					input_text.setSelection(bean.getTitle().length());
				}
				// An edited bean with no options gets no rows until the add button is pressed.
				if (bean.getSingle_options() != null
						&& bean.getSingle_options().size() > 0) {
					addViews2Layout(bean.getSingle_options());
				}
			}
			break;
		case 1:// 多选
			maxLength = 100;
			actionBar.setTitle("多选");
			input_text.setHint("输入多选标题（限" + maxLength + "字）");
			if (!is_update) {
				addViews2Layout(default_list);
			} else {
				input_text.setText(bean.getTitle());
				if (!TextUtils.isEmpty(bean.getTitle())) {
					input_text.setSelection(bean.getTitle().length());
				}
				if (bean.getMuilt_options() != null
						&& bean.getMuilt_options().size() > 0) {
					addViews2Layout(bean.getMuilt_options());
				}
			}
			break;
		}

		// Caps the title at maxLength characters; the watcher in setListener shows a toast when
		// the cap is reached.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		input_text.setFilters(filters);
	}

	private void addViews2Layout(List<String> brief_list) {
		addViews2Layout(brief_list, false);
	}

	/**
	 * 
	 * @param brief_list
	 *            选项列表
	 * @param last_has_focus
	 *            是否让最后一条焦点
	 */
	private void addViews2Layout(List<String> brief_list, boolean last_has_focus) {
		// Rebuilds every row from scratch, so each row's captured index again matches its position
		// in the list.
		this.brief_list = brief_list;
		if (choice_child_ll.getChildCount() > 0) {
			choice_child_ll.removeAllViews();
		}
		for (int i = 0; i < brief_list.size(); i++) {
			int index = choice_child_ll.getChildCount();
			boolean can_delete = false;
			// Delete is enabled on every row only while more than two options exist, so deleting
			// never drops below two rows.
			if(brief_list.size()>2){
				can_delete = true;
			}
			boolean has_focus = false;
			// Only the last row gets focus, and only when requested, as after the add button.
			if (i == brief_list.size() - 1 && last_has_focus) {
				has_focus = true;
			}
			addView2Index(brief_list.get(i), index, can_delete, has_focus);
		}
		Util.setVisibility(choice_child_ll, View.VISIBLE);
		Util.setVisibility(choice_ll, View.VISIBLE);
	}

	/**
	 * Inflates one option row at position index, numbering its hint from 1 (index 0 shows 选项1). It
	 * wires the row's delete icon and text watcher to brief_list at that index.
	 */
	private void addView2Index(String s, final int index, boolean candelete, boolean has_focus) {
		View layout = mLayoutInflater.inflate(
				R.layout.event_settings_choice_item, null);
		EditText choice_brief = (EditText) layout
				.findViewById(R.id.choice_brief);
		ImageView choice_delete = (ImageView) layout
				.findViewById(R.id.choice_delete);
		choice_brief.setHint("选项" + (index + 1));
		// Text is set before the watcher is attached, so filling the row does not write back into
		// brief_list.
		choice_brief.setText(s);
		// Each option is capped at 15 characters; afterTextChanged shows a toast at exactly 15.
		InputFilter[] filters = { new InputFilter.LengthFilter(15) };
		choice_brief.setFilters(filters);
		if (candelete) {
			ThemeUtil.setImageResource(mContext, choice_delete,
					R.drawable.event_settings_delete_red);
			choice_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.hideSoftInput(v);
					// Removes by position, then rebuilds so the remaining rows get fresh indexes.
					brief_list.remove(index);
					addViews2Layout(brief_list);
				}
			});
		} else {
			ThemeUtil.setImageResource(mContext, choice_delete,
					R.drawable.event_settings_delete_grey);
		}
		choice_brief.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Replaces the entry at this row's index with the current text, keeping brief_list
				// aligned with the rows.
				brief_list.remove(index);
				brief_list.add(index, editable.toString());
				if (editable.length() == 15) {
					CustomToast.showToast(mContext, "选项描述字数已达15(不能超过15字)",
							100);
				}
			}
		});
		choice_child_ll.addView(layout);
		// Focus is requested after addView, so the row is already attached.
		if (has_focus) {
			choice_brief.setFocusable(true);
			choice_brief.setFocusableInTouchMode(true);
			choice_brief.requestFocus();
		}
	}

	@Override
	public void onMenuClick(int mid, View actionview) {
		super.onMenuClick(mid, actionview);
		if (mid == CONFIRM) {
			String title = input_text.getText().toString();
			if (TextUtils.isEmpty(title)) {
				CustomToast.showToast(mContext, "标题不能为空", 100);
				return;
			}
			// Blank options are dropped. list keeps their order for the result, while set detects
			// duplicates. For example, "a", blank, "a" gives a list of size 2 but a set of size 1,
			// so the duplicate toast is shown.
			List<String> list = new ArrayList<>();
			HashSet<String> set = new HashSet<>();
			for (int i = 0; i < brief_list.size(); i++) {
				if (!TextUtils.isEmpty(brief_list.get(i))) {
					list.add(brief_list.get(i));
					set.add(brief_list.get(i));
				}
			}
			// Fewer than two non-blank options fails before the duplicate check runs.
			if (list.size() < 2) {
				CustomToast.showToast(mContext, "请设置至少2个答案选项", 100);
				return;
			} else if (set.size() != list.size()) {
				CustomToast.showToast(mContext, "选项重复", 100);
				return;
			}
			// A fresh bean is built, so only the title and the options list for this type are
			// returned; the local name hides the field.
			EventOptionBean bean = new EventOptionBean();
			bean.setTitle(title);
			switch (type) {
			case 0:
				bean.setSingle_options(list);
				break;
			case 1:
				bean.setMuilt_options(list);
				break;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Returns the flag worked out in getBundleData alongside the new bean.
			bundle.putBoolean(EventConstants.UPDATE, this.is_update);
			bundle.putParcelable(EventConstants.CHOICE_BEAN, bean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			goBackFI_SR();
		}
	}

	private void setListener() {
		choice_add_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(v);
				// Appends a blank option and rebuilds with focus on it. With three or more rows,
				// every delete icon becomes active.
				brief_list.add("");
				addViews2Layout(brief_list, true);
			}
		});
		input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() == maxLength) {
					CustomToast.showToast(mContext, "选项标题字数已达" + maxLength
							+ "(不能超过" + maxLength + "字)", 100);
				}
			}
		});
	}

	private void initMyActionBar() {
		TextView actionbar_confirm_textview = Util.getNewTextView(mContext);
		actionbar_confirm_textview.setText("完成");
		actionbar_confirm_textview.setGravity(Gravity.CENTER_VERTICAL);
		actionbar_confirm_textview.setPadding(0, 0, Util.toDip(15), 0);
		actionbar_confirm_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		actionbar_confirm_textview.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/navBarTitleColor","#ffffff"));
		actionBar.addMenu(CONFIRM, actionbar_confirm_textview, false);

		TextView actionbar_cancle_tv = Util.getNewTextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(Util.toDip(15), 0, 0, 0);
		actionbar_cancle_tv.setText("取消");
		actionbar_cancle_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		actionbar_cancle_tv.setLayoutParams(params);
		actionbar_cancle_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/navBarTitleColor","#ffffff"));
		actionBar.removeAllLeftView();
		actionBar.setBackView(actionbar_cancle_tv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through goBackFI_SR. Returning true for every key means none reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackFI_SR();
		}
		return true;
	}
}
