/*
 * Edits one text value for an event sign-up field, chosen by type: a head-count limit, a
 * single-line or multi-line text item, or a description for an uploaded image or video.
 * getBundleData reads the type and any existing brief to set the title, hint, input style and
 * length cap. setListener must run after it and adds a length warning only when a cap was set. On
 * confirm, the entered text is returned as the activity result with the update flag; what happens
 * to empty text depends on the type.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

public class EventDescribeInfoActivity extends BaseSimpleActivity {

	private EditText input_text;
	private LinearLayout choice_ll, choice_child_ll;
	private TextView choice_add_tv;
	private final int CONFIRM = 9;

	private int type;// 0：人数限制 1：单行文本 2：多行文本 3：图片 4：视频
	private String brief;
	/**
	 * -1 means no cap; only type 0 and unlisted types keep it.
	 */
	private int maxLength = -1;
	private boolean is_update = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_settings_describeinfo_layout);
		input_text = (EditText) findViewById(R.id.input_text);
		input_text.setHintTextColor(0xFFE9E9E9);
		initMyActionBar();
		getBundleData();
		setListener();
	}

	private void getBundleData() {
		type = bundle.getInt(EventConstants.TYPE, 0);
		brief = bundle.getString(EventConstants.BRIEF);
		
		// A non-empty incoming brief marks this as an edit; the flag is returned under
		// EventConstants.UPDATE.
		if(TextUtils.isEmpty(brief)){
			is_update = false;
		}else{
			is_update = true;
		}
		
		switch (type) {
		case 0:// 人数限制
			actionBar.setTitle("人数限制");
			input_text.setSingleLine();
			// Phone-keypad input for the count. No length cap or watcher is added for this type.
			input_text.setInputType(InputType.TYPE_CLASS_PHONE);
			input_text.setHint("不限");
			if (!TextUtils.isEmpty(brief)) {
				input_text.setText(brief);
			}else{
				input_text.setText("");
			}
			break;
		case 1:// 单行文本
			maxLength = 10;
			actionBar.setTitle("单行文本");
			input_text.setHint("单行文本报名填写项（限" + maxLength + "字）");
			input_text.setSingleLine();
			break;
		case 2:// 多行文本
			maxLength = 100;
			actionBar.setTitle("多行文本");
			input_text.setHint("多行文本报名填写项（限" + maxLength + "字）");
			// For example, a Variable.WIDTH of 1080 gives a 300 pixel minimum height.
			input_text.setMinHeight((int) (Variable.WIDTH / 3.6));
			break;
		case 3:// 图片
			maxLength = 100;
			actionBar.setTitle("图片");
			input_text.setHint("输入对上传图片的描述（限" + maxLength + "字）");
			input_text.setMinHeight((int) (Variable.WIDTH / 3.6));

			break;
		case 4:// 视频
			maxLength = 100;
			actionBar.setTitle("视频");
			input_text.setHint("输入对上传视频的描述（限" + maxLength + "字）");
			input_text.setMinHeight((int) (Variable.WIDTH / 3.6));

			break;
		}
		// Shared by all types: fills in the existing brief and puts the cursor at its end.
		if (!TextUtils.isEmpty(brief)) {
			input_text.setText(brief);
			input_text.setSelection(brief.length());
		}
		
		// Skips the filter when no cap was chosen, as with type 0, which leaves maxLength at -1.
		if(-1 == maxLength){
			return;
		}
		
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		input_text.setFilters(filters);
	}

	@Override
	public void onMenuClick(int mid, View actionview) {
		// Hides the keyboard before any menu action.
		Util.hideSoftInput(actionview);
		if (mid == CONFIRM) {
			String brief = input_text.getText().toString();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Non-empty text is returned with the update flag for every type.
			if (!TextUtils.isEmpty(brief)) {
				bundle.putString(EventConstants.BRIEF, brief);
				bundle.putBoolean(EventConstants.UPDATE, is_update);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			} else {
				// Empty input: type 0 returns RESULT_OK with no extras, types 1 and 2 stay open
				// with a toast, and types 3 and 4 close without setting a result here.
				if(type == 0){
					setResult(RESULT_OK, intent);// 人数限制，可不填
				}
				if(type == 1 || type == 2){
					showToast("内容不能为空");
					return;
				}
			}
			goBackFI_SR();
		} else {
			super.onMenuClick(mid, actionview);
		}
	}


	private void setListener() {
		// Reads maxLength, so it must run after getBundleData has set it.
		if(-1 == maxLength){
			return;
		}
		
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
				// With the length filter in place, reaching exactly maxLength characters shows the
				// warning.
				if (editable.length() == maxLength) {
					CustomToast.showToast(mContext, "字数已达" + maxLength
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
		// Back closes through goBackFI_SR; every key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackFI_SR();
		}
		return true;
	}
}
