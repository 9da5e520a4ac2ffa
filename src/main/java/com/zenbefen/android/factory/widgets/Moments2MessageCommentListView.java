/*
 * Shows message-style comment rows in a LinearLayout, with one inflated row per
 * Moments2CommentItemBean. Each row holds an avatar, a name, the content and a formatted time.
 * setDatas stores the list and calls notifyDataSetChanged, which clears the children and adds the
 * view from getView for every position. For a bean whose is_manager is "1", the content gets a
 * prefix colored differently from the rest. A tap or long press anywhere on a row goes straight to
 * the item listeners with that row's bean.
 */
package com.zenbefen.android.factory.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.spannable.Moments2SpannableClickable;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class Moments2MessageCommentListView extends LinearLayout{
	private Context context;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * Null until setDatas runs; setDatas turns a null argument into an empty list before
	 * rebuilding.
	 */
	private List<Moments2CommentItemBean> mDatas;
	private LayoutInflater layoutInflater;
	private int itemColor;
	private int itemSelectorColor;
	/**
	 * Stored by setSign and read only inside the click handler built by setClickableSpan.
	 */
	private String sign;
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener (OnItemClickListener onItemClickListener) {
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
	 * This constructor skips initAttrs, so both color fields stay 0.
	 */
	public Moments2MessageCommentListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public Moments2MessageCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}

	public Moments2MessageCommentListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
	}
	
	protected void initAttrs(AttributeSet attrs){
		TypedArray a=getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Moments2PraiseListView,  0, 0);
		try {
			// The name color is fixed here; only the selector color is read from the styled
			// attributes.
			itemColor = ColorUtil.getColor("#666666");
			itemSelectorColor = a.getColor(R.styleable.Moments2PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));			
		} finally{
			a.recycle();
		}
	}
	
	public void notifyDataSetChanged(){
		// Clearing first means a rebuild never stacks rows from an earlier list, and an empty list
		// leaves no rows.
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
		// With no parent given, the row's layout params come from the addView call in
		// notifyDataSetChanged.
		View convertView = layoutInflater.inflate(R.layout.moments2_message_item_comment, null, false);
		CircleImageView avatar = (CircleImageView)convertView.findViewById(R.id.civ_avatar);
		TextView name = (TextView)convertView.findViewById(R.id.tv_name);
        TextView content = (TextView)convertView.findViewById(R.id.tv_content);
        TextView time = (TextView)convertView.findViewById(R.id.tv_time);

		final Moments2CommentItemBean bean = mDatas.get(position);

		// An empty or null avatar string shows the default icon directly; otherwise the image
		// loader gets the URL, the same default icon and Util.dip2px(20f) for both size arguments.
		if(!TextUtils.isEmpty(bean.getAvatar())){
			ImageLoaderUtil.loadingImg(context , bean.getAvatar(), avatar , R.drawable.moments2_avatar_default_icon, Util.dip2px(20f), Util.dip2px(20f));
		}else{
			ThemeUtil.setImageResource(avatar , R.drawable.moments2_avatar_default_icon);
		}
		name.setText(bean.getUsername());
        // TextUtils.equals treats a null is_manager as unequal to "1", so those beans show plain
        // content.
        if(TextUtils.equals("1",bean.getIs_manager())){
            String content_str = "名人回复："+bean.getContent();
            SpannableStringBuilder builder = new SpannableStringBuilder(content_str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorUtil.getColor("#800068DA"));
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF333333"));
            // The prefix literal is five characters long, so 0 to 5 colors exactly the prefix;
            // with content "hi" the string has seven characters and the second span covers 5 to 7.
            builder.setSpan(foregroundColorSpan,0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span runs from 5 to the end of the string, covering the whole content.
            builder.setSpan(foregroundColorSpan1,5,content_str.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            content.setText(builder);
        }else{
		    content.setText(bean.getContent());
		}
		// Long.parseLong throws NumberFormatException on a null or non-numeric create_time; the
		// exception leaves notifyDataSetChanged with only the rows added before it.
		time.setText(Util.getTimeHasNowYear(Long.parseLong(bean.getCreate_time())));
		// The listener sits on the whole inflated row, so a tap anywhere inside it reports this
		// position and bean with no span check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(position, bean);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(onItemLongClickListener != null){
					onItemLongClickListener.onItemLongClick(bean);
					// The long press is consumed only when a listener is set; with none, false
					// lets it go on unhandled.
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
	private SpannableString setClickableSpan(final String textStr, final String id) {
		// Wraps the whole text in a Moments2SpannableClickable colored with itemColor; a tap puts
		// id into a Bundle under user_id and opens the ModMomentsStyle2Homepage route joined with
		// sign.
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
		void onItemLongClick(Moments2CommentItemBean object);
	}
	public interface OnItemClickListener {
		void onItemClick(int position, Moments2CommentItemBean object);
	}
}
