/*
 * A reusable header bar inflated from public_head, holding a title and menu, personal-center,
 * back, submit, share and favorite buttons. The two-argument constructor, which is the one used
 * when inflating from XML, finds every child view. All the setters rely on those fields, and the
 * one-argument constructor leaves them unassigned. When the hosting Activity has a drawer_layout
 * view, default listeners are attached to the menu, personal-center and back buttons. The setter
 * methods replace these, so a screen calls them after construction to override the defaults.
 */
package com.ralnevex.sbwh.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

public class PublicHead extends FrameLayout {

	private RelativeLayout headerLayout;

	private ImageView menuButton;

	private ImageView personalCenterButton;

	private ImageView backButton;

	private ImageView submitButton;

	private ImageView shareButton;

	private ImageView favoriteButton;

	private TextView titleView;
	
	/**
	 * Found in the hosting Activity, not in this header, and stays null when that view is absent.
	 */
	DrawerLayout drawerLayout;

	public PublicHead(Context context) {
		super(context);
	}

	public PublicHead(Context context, AttributeSet attrs) {
		super(context, attrs);

		Context cxt = context;
		LayoutInflater mInflater = LayoutInflater.from(cxt);
		View view = mInflater.inflate(R.layout.public_head, this);

		headerLayout = (RelativeLayout) view.findViewById(R.id.public_header_rl);
		menuButton = (ImageView) view
				.findViewById(R.id.public_menubutton_iv);
		personalCenterButton = (ImageView) view
				.findViewById(R.id.public_personercenter_button_iv);
		backButton = (ImageView) view.findViewById(R.id.public_backbutton_iv);
		submitButton = (ImageView) view.findViewById(R.id.public_submit_button_iv);
		shareButton = (ImageView) view.findViewById(R.id.public_share_button_iv);
		favoriteButton = (ImageView) view.findViewById(R.id.public_favorite_button_iv);
		titleView = (TextView) view.findViewById(R.id.public_head_title_tv);
		// The cast to Activity throws when the context is not an Activity; the exception is
		// printed and no default listeners are attached.
		try {
			drawerLayout = (DrawerLayout)((Activity)getContext()).findViewById(R.id.drawer_layout);
			if(drawerLayout != null){
				menuButton.setOnClickListener(new MenuButtonClickListener(PublicHead.this));
				personalCenterButton.setOnClickListener(new  PersonalCenterClickListener(PublicHead.this));
				backButton.setOnClickListener(new BackButtonClickListener(PublicHead.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮能见度
	 */
	public void setButtonsVisible(Boolean menu,Boolean person,Boolean back,Boolean share){
		// Shows or hides four buttons, using GONE so hidden ones take no space; submit and
		// favorite keep their current visibility. A null Boolean throws on unboxing.
		menuButton.setVisibility(menu?View.VISIBLE:View.GONE);
		personalCenterButton.setVisibility(person?View.VISIBLE:View.GONE);
		backButton.setVisibility(back?View.VISIBLE:View.GONE);
		shareButton.setVisibility(share?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Here the fifth flag, collect, controls the submit button, and favorite is left unchanged.
	 */
	public void setButtonsVisible(Boolean menu,Boolean person,Boolean back,Boolean share,Boolean collect){
		menuButton.setVisibility(menu?View.VISIBLE:View.GONE);
		personalCenterButton.setVisibility(person?View.VISIBLE:View.GONE);
		backButton.setVisibility(back?View.VISIBLE:View.GONE);
		shareButton.setVisibility(share?View.VISIBLE:View.GONE);
		submitButton.setVisibility(collect?View.VISIBLE:View.GONE);
		
	}
	
	/**
	 * In this form collect controls the favorite button and submit controls the submit button.
	 */
	public void setButtonsVisible(Boolean menu,Boolean person,Boolean back,Boolean share,Boolean collect,Boolean submit){
		menuButton.setVisibility(menu?View.VISIBLE:View.GONE);
		personalCenterButton.setVisibility(person?View.VISIBLE:View.GONE);
		backButton.setVisibility(back?View.VISIBLE:View.GONE);
		shareButton.setVisibility(share?View.VISIBLE:View.GONE);
		submitButton.setVisibility(submit?View.VISIBLE:View.GONE);
		favoriteButton.setVisibility(collect?View.VISIBLE:View.GONE);
	}
	/**
	 * The same buttons with the submit button before the favorite button.
	 */
	public void setAllButtonsVisible(Boolean menu,Boolean person,Boolean back,Boolean share,Boolean submit,Boolean collect){
		// Swaps the last two arguments into the order the six-argument setButtonsVisible expects.
		setButtonsVisible(menu, person, back, share, collect, submit);
	}
	/**
	 * 获得收藏按钮
	 * @return
	 */
	public ImageView getFavoriteImageView(){
		return favoriteButton;
	}
	
	/**
	 * 返回按钮点击事件
	 * @param listener
	 */
	public void setBackButtonClickListener(OnClickListener listener) {
		// Replaces any default back listener set in the constructor.
		backButton.setOnClickListener(listener);
	}

	
	@Override
	public void setBackgroundColor(int color) {
		// Colors the inner header layout rather than this FrameLayout itself.
		headerLayout.setBackgroundColor(color);
	}

	/**
	 * 收藏点击事件
	 * @param listener
	 */
	public void setFavoriteClickListener(
			OnClickListener listener) {
		favoriteButton.setOnClickListener(listener);
	}
	
	public void setFavoriteImageView(int color){
		// The int goes to setImageResource, so it must be a drawable resource id.
		favoriteButton.setImageResource(color);
	}

	/**
	 * 菜单按钮点击事件
	 * @param listener
	 */
	public void setMenuButtonClickListener(OnClickListener listener) {
		menuButton.setOnClickListener(listener);
	}
	
	/**
	 * 个人中心按钮点击事件
	 * @param listener
	 */
	public void setPersonerCenterClickListener(OnClickListener listener){
		personalCenterButton.setOnClickListener(listener);
	}
	/**
	 *分享按钮点击事件
	 * @param listener
	 */
	public void setShareClickListener(OnClickListener listener){
		shareButton.setOnClickListener(listener);
	}
	
	public void setSubmitClickListener(OnClickListener listener){
		submitButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置标题颜色
	 * @param color
	 */
	public void setTitle(int color) {
		// Despite the name, this overload sets the title text color.
		titleView.setTextColor(color);
	}

	/**
	 * 设置标题内容
	 * @param title
	 */
	public void setTitle(String title) {
		// A null title is shown as empty text.
		if (title == null) {
			title = "";
		}
		titleView.setText(title);
	}

	/**
	 * 标题点击事件
	 * @param listener
	 */
	public void setTitleClickListener(OnClickListener listener) {
		titleView.setOnClickListener(listener);
	}

	public interface OnTitleClickListener {
		void OnTitleClick();
	}

	public void setTitleClickListener(final OnTitleClickListener listener) {
		// Adapts the callback to a View listener; each call replaces the title's previous
		// listener, including one set by the other overload.
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnTitleClick();
			}
		});
	}

}
