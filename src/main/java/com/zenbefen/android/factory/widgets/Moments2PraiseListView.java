/*
 * Renders a praise list as one line of text in a TextView: an icon image followed by the users'
 * names separated by commas. setDatas stores the list and calls notifyDataSetChanged, which
 * rebuilds the whole text from scratch and installs a fresh movement method so the name spans can
 * be tapped. Tapping a name reports its index in the list to the OnItemClickListener.
 */
package com.zenbefen.android.factory.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.Moments2PraiseItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.spannable.Moments2CircleMovementMethod;
import com.zenbefen.android.factory.spannable.Moments2SpannableClickable;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

public class Moments2PraiseListView extends TextView{
	private List<Moments2PraiseItemBean> datas;
	private OnItemClickListener onItemClickListener;
	private int itemColor;
	private int itemSelectorColor;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * This constructor skips initAttrs, so itemColor and itemSelectorColor stay 0.
	 */
	public Moments2PraiseListView(Context context) {
		super(context);
	}
	
	public Moments2PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public Moments2PraiseListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}
	
	private void initAttrs(AttributeSet attrs){
		TypedArray a=getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Moments2PraiseListView,  0, 0);
		try {

			// Both colors come from the styled attributes, with the praise_item_default and
			// praise_item_selector_default resources as fallbacks.
			itemColor = a.getColor(R.styleable.Moments2PraiseListView_item_color, getResources().getColor(R.color.praise_item_default));			
			itemSelectorColor = a.getColor(R.styleable.Moments2PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));			
		} finally{
			a.recycle();
		}
	}
	
	public List<Moments2PraiseItemBean> getDatas(){
		return datas;
	}
	
	/**
	 * A null list is stored as is; notifyDataSetChanged then shows empty text.
	 */
	public void setDatas(List<Moments2PraiseItemBean> list){
		this.datas = list;
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(){
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// With a null or empty list the builder stays empty, so setText clears any earlier names
		// and no icon is shown.
		if(datas != null && datas.size() > 0){
			builder.append(setImageSpan());
			for(int i = 0; i< datas.size(); i++){
				Moments2PraiseItemBean bean = datas.get(i);
				// A null entry adds no name, but the span reports the list index i rather than a
				// count of shown names, so each tap maps back to its entry in datas.
				if(bean != null){
					builder.append(setClickableSpan(bean.getUser_name(),i));
					// The separator goes only between entries: names A, B and C give "  A, B, C"
					// after the icon.
					if(i != datas.size()-1){
						builder.append(", ");
					}
				}
			}
		}
		setText(builder);
		// A new Moments2CircleMovementMethod is installed on every rebuild, because the name spans
		// rely on the TextView's movement method to receive taps.
		setMovementMethod(new Moments2CircleMovementMethod(itemSelectorColor));
	}
	
	/**
	 * 设置大拇指图片的SpanableString
	 */
	private SpannableString setImageSpan(){
		// The image span covers only the first of the two spaces, so the second space stays as a
		// gap between the icon and the first name.
		SpannableString spanableInfo = new SpannableString("  ");
		spanableInfo.setSpan(getImageSpan(), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	private ImageSpan getImageSpan(){
		BaseApplication application = BaseApplication.getInstance();
		// The drawable is loaded through BaseApplication's resources, not through this view's
		// context.
		Drawable drawable = application.getResources().getDrawable(R.drawable.moments2_praise_icon);
		// An ImageSpan draws its drawable at the drawable's bounds, so these set the icon to
		// Util.toDip(13) wide and Util.toDip(12) high.
		drawable.setBounds(0, 0, Util.toDip(13), Util.toDip(12));
		return new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
	}
	
	/**
	 * 设置用户名部分字符点击后的回调及文本颜色属性改变
	 */
	private SpannableString setClickableSpan(String textStr,final int position) {
		SpannableString spanableInfo = new SpannableString(textStr);
		// The span covers the whole name and uses itemColor; the captured position is the entry's
		// index in datas.
		spanableInfo.setSpan(new Moments2SpannableClickable(itemColor) {
			
			public void onClick(View widget) {
				if(onItemClickListener != null){
					onItemClickListener.onClick(position);
				}
			}
			
		}, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	public interface OnItemClickListener{
		public void onClick(int position);
	}
}
