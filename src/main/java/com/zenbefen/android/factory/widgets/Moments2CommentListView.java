/*
 * Shows comments as child rows of a LinearLayout, with one inflated row per
 * Moments2CommentItemBean. setDatas stores the list and calls notifyDataSetChanged, which clears
 * all children and calls getView for each position. getView composes a single spannable line: the
 * commenter's name, an optional reply marker and reply target, then ": " and the content.
 * setClickableSpan wraps each name so that a tap opens the homepage route for that user. Taps on
 * the rest of the row reach the item listeners only when that row's movement method allows them.
 */
package com.zenbefen.android.factory.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.spannable.Moments2CircleMovementMethod;
import com.zenbefen.android.factory.spannable.Moments2SpannableClickable;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.ArrayList;
import java.util.List;

public class Moments2CommentListView extends LinearLayout{
	private Context context;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * Null until setDatas runs; setDatas swaps a null argument for an empty list, so afterwards
	 * getDatas never returns null.
	 */
	private List<Moments2CommentItemBean> mDatas;
	private LayoutInflater layoutInflater;
	private int itemColor;
	private int itemSelectorColor;
	/**
	 * Route prefix given to Go2Util.join when a name is tapped; it stays null if setSign is never
	 * called.
	 */
	private String sign;
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public OnItemLongClickListener getOnItemLongClickListener() {
		return onItemLongClickListener;
	}

	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setDatas(List<Moments2CommentItemBean> mDatas){
		this.mDatas = mDatas == null ? new ArrayList<Moments2CommentItemBean>():mDatas;
		notifyDataSetChanged();
	}
	
	public void setSign(String sign){
		this.sign = sign;
	}
	

	public List<Moments2CommentItemBean> getDatas(){
		return mDatas;
	}
	/**
	 * This constructor skips initAttrs, so itemColor and itemSelectorColor keep their default of
	 * 0.
	 */
	public Moments2CommentListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public Moments2CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}

	public Moments2CommentListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
	}
	
	protected void initAttrs(AttributeSet attrs){
		TypedArray a=getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Moments2PraiseListView,  0, 0);
		try {
			// The name color is a fixed ColorUtil value and is not read from the attributes; only
			// the selector color comes from the styled array, with praise_item_selector_default as
			// its fallback.
			itemColor = ColorUtil.getColor("#666666");
			itemSelectorColor = a.getColor(R.styleable.Moments2PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));			
		} finally{
			// Recycling in finally releases the TypedArray even when a color lookup throws.
			a.recycle();
		}
	}
	
	public void notifyDataSetChanged(){
		// Children are removed before the empty check, so a null or empty list leaves the view
		// with no rows.
		removeAllViews();
		if(mDatas == null || mDatas.size() == 0){
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < mDatas.size(); i++){
			View view = getView(i);
			if(view == null){
				throw new NullPointerException("listview item layout is null, please check getView()...");
			}
			addView(view, i , params);
		}
	}
	
	private View getView(final int position){
		if(layoutInflater == null){
			layoutInflater = LayoutInflater.from(getContext());
		}
		// Inflating with no parent drops the layout root's own layout params; notifyDataSetChanged
		// supplies MATCH_PARENT width and WRAP_CONTENT height when it adds the row.
		View convertView = layoutInflater.inflate(R.layout.moments2_item_comment, null, false);
		final TextView temp = (TextView)convertView.findViewById(R.id.commentTv);
		// Each row gets its own movement method on its own TextView, so the click listeners below
		// read the touch state of this row only.
		final Moments2CircleMovementMethod rowMovement = new Moments2CircleMovementMethod(itemSelectorColor, itemSelectorColor);
		final Moments2CommentItemBean bean = mDatas.get(position);
		String userName = bean.getUsername();
		final String userId = bean.getId();
		final String replyUserName = bean.getReply_uname();
		final String replyUserId = bean.getReply_uid();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The commenter's span is keyed by getUserid and the reply target's by getReply_uid. With
		// names A and B and content hi, the line reads "A 回复 B: hi"; with no reply name it reads
		// "A: hi".
		builder.append(setClickableSpan(userName, bean.getUserid()));
		if(!TextUtils.isEmpty( replyUserName )){
			builder.append(" 回复 ");
			builder.append(setClickableSpan(replyUserName, replyUserId));
		}
		
		builder.append(": ");
		builder.append(bean.getContent());
		
		temp.setText(builder);
		
		temp.setMovementMethod(rowMovement);
		
		temp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 调用mMovementMethod，判断当前位置是否允许文字传递
				if (rowMovement.isPassToTv()) {
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(position,bean);
					}
				}
				
			}
		});
		temp.setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				// 调用mMovementMethod，判断当前位置是否允许文字传递
				if (rowMovement.isPassToTv()) {
					if(onItemLongClickListener != null){
						onItemLongClickListener.onItemLongClick(bean);
					}
					// The long press is consumed whenever the movement method lets it through,
					// even with no listener set; otherwise false leaves it unconsumed.
					return true;
				}
				return false;
			}
		});
		return convertView;
	}
	
	
	/**
	 * 设置用户名部分字符点击后的回调及文本颜色属性改变
	 */
	private SpannableString setClickableSpan(final String textStr,final String id) {
		// The span covers the whole name, and its tap puts id into a Bundle under user_id and
		// opens the ModMomentsStyle2Homepage route joined with sign.
		SpannableString spanableInfo = new SpannableString(textStr);
		spanableInfo.setSpan(new Moments2SpannableClickable(itemColor) {
			
			public void onClick(View widget) {
					Bundle info = new Bundle();
					info.putString("user_id", id);
					Go2Util.goTo(context, Go2Util.join(sign,"ModMomentsStyle2Homepage",null), "", "", info);
			}
			
		}, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	public interface OnItemLongClickListener {
		public void onItemLongClick(Moments2CommentItemBean object);
	}
	public interface OnItemClickListener {
		public void onItemClick(int position, Moments2CommentItemBean object);
	}
}
