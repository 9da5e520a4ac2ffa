/*
 * A dialog anchored to the bottom of the screen where the user types a question; the text is
 * handed to a callback supplied by the caller. The constructor stores the callback and calls init,
 * which inflates the layout, finds views by ids from the compcomment R class, styles them and
 * sizes the window before setListener wires the controls. Submit passes non-empty text to
 * OnSubmitCallBack and clears the field but leaves the dialog open; the close area dismisses it. A
 * text watcher darkens the submit label while the field holds text.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.variable.Variable;

/**
 *  发表问题
 */
public class HotLineCreateQuestionDialog extends Dialog{
	
	private static final String TAG = "HotLineCreateAnswerDial";
	private OnSubmitCallBack callback;
	protected Bundle bundle;
	protected String fid;
	protected String id_2;
	protected String sign;
	protected String content;
	protected String title;
	protected TextView mSubmitTv;
	protected TextView mCloseView;
	protected TextView mShareTitle;
	protected EditText mContent;
	protected LinearLayout mPopLayout;
	protected LinearLayout mSubmitLayout;
	protected LinearLayout mCloseLayout;
	protected LinearLayout mCommentEditBg;
	protected Context mContext;

	/**
	 * callback must not be null, because the submit handler calls it without a check.
	 */
	public HotLineCreateQuestionDialog(Context context,OnSubmitCallBack callback) {
		super(context,R.style.TimeDialog);
		mContext = context;
		this.callback = callback;
		init(context);
	}
	
	void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.hotline_create_question_layout,
				null);
		// These ids come from the compcomment R class, so the hotline layout must contain views
		// with those ids; otherwise findViewById returns null and the styling calls below throw.
		mSubmitTv = (TextView) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_submit_to);
		mCloseView = (TextView) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_cancle_btn);
		mSubmitLayout = (LinearLayout) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_submit_to_layout);
		mCloseLayout = (LinearLayout) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_cancle_btn_layout);
		mPopLayout = (LinearLayout) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.pop_layout);
		mCommentEditBg = (LinearLayout) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_edit_bg);
		mShareTitle = (TextView) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.share_title);
		mContent = (EditText) view.findViewById(com.zenbefen.android.factory.compcomment.R.id.comment_edit_input);
		
		// The submit label starts in the grey that the text watcher uses for an empty field,
		// because the field starts empty.
		mSubmitTv.setTextColor(0XFFACACAC);
		mCommentEditBg.setBackgroundResource(R.drawable.share_edit_bg);
		mContent.setHintTextColor(0XFFACACAC);
		mContent.setTextColor(0XFF555555);
		setContentView(view);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window width is set to Variable.WIDTH and the window sits at the bottom with the
		// AnimButton animation.
		lp.width = Variable.WIDTH;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimButton);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		//键盘默认隐藏，弹出时调整布局
		
		setListener();
	}
	
	private void setListener(){
		// Registering a listener makes the panel clickable, so taps on it are consumed by the
		// panel and not passed to views beneath it.
		mPopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotLineCreateQuestionDialog.this.dismiss();
			}
		});
		
		mSubmitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty checks only for empty text, so text made only of spaces, such
				// as "  " of length 2, is still submitted.
				content = mContent.getText().toString();
				if(TextUtils.isEmpty(content)){
					return;
				}

				callback.submitCallBack(content);
				// Clearing the field fires afterTextChanged, which turns the label grey again; the
				// caller decides whether to dismiss the dialog.
				mContent.setText("");
			}
		});
		
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label colour is recomputed after every edit: dark grey for one or more
				// characters, light grey for none.
				content = mContent.getText().toString();
				if(content!=null && content.length()>0){
					mSubmitTv.setTextColor(Color.parseColor("#696969"));
				}else{
					mSubmitTv.setTextColor(Color.parseColor("#acacac"));
				}
				
			}
		});
	}
	/**
	 * Package-private, so only code in this package can implement it; submitCallBack receives the
	 * raw, untrimmed text.
	 */
	interface OnSubmitCallBack{
		void submitCallBack(String  msg);
	}
	
}
