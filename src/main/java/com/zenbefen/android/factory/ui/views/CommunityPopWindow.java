/*
 * Shows a title with a down arrow that opens a drop-down list of strings and reports which row the
 * user picks. initTitleView must run before setList or setCurrentTitle take effect, because
 * setList reads titleView without a null check. The popup is built on the first arrow tap and then
 * reused, with its adapter reading list and currentId directly. A pick that differs from currentId
 * updates the title, stores the new index and calls the listener. setPopNull resets the index to 0
 * and discards the popup so the next tap rebuilds it.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.modcommunitybase.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.util.ArrayList;

public class CommunityPopWindow {

	private Context mContext;
	private TextView titleView;
	private View infoContent;
	private PopupWindow mPop;
	private ArrayList<String> list;
	private ImageView titleImage;
	/**
	 * Colour of the highlighted row; constructors without it leave 0, which is fully transparent.
	 */
	private int button_backgroundcolor;
	/**
	 * Index of the selected row, 0 unless a constructor or setCurrentTitle sets it.
	 */
	private int currentId;
	private CallBackInterface listener;

	public CommunityPopWindow(Context mContext, CallBackInterface listener) {
		this.mContext = mContext;
		this.listener = listener;
	}

	public CommunityPopWindow(Context mContext, CallBackInterface listener, int button_backgroundcolor) {
		this.mContext = mContext;
		this.listener = listener;
		this.button_backgroundcolor = button_backgroundcolor;
	}

	public CommunityPopWindow(Context mContext, int currentId, CallBackInterface listener) {
		this.mContext = mContext;
		this.listener = listener;
		this.currentId = currentId;
	}

	public CommunityPopWindow(Context mContext, int currentId, int button_backgroundcolor, CallBackInterface listener) {
		this.mContext = mContext;
		this.button_backgroundcolor = button_backgroundcolor;
		this.listener = listener;
		this.currentId = currentId;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
		// The title is filled from the list only while it is still blank and currentId is in
		// range: with currentId 2 and three items the third string is shown, with two items
		// nothing changes.
		if (TextUtils.isEmpty(titleView.getText().toString()) && currentId < list.size()) {
			setCurrentTitle(list.get(currentId));
		}
	}

	public void setCurrentTitle(String title) {
		if (titleView != null) {
			Util.setVisibility(titleView, View.VISIBLE);
			Util.setVisibility(titleImage, View.VISIBLE);
			titleView.setText(title);
		}
	}

	public void setCurrentTitle(String title, int position) {
		if (titleView != null) {
			Util.setVisibility(titleView, View.VISIBLE);
			Util.setVisibility(titleImage, View.VISIBLE);
			titleView.setText(title);
		}
		this.currentId = position;
	}

	public View initTitleView(int ColorTitle) {
		infoContent = LayoutInflater.from(mContext).inflate(R.layout.community_pop_center, null);
		LinearLayout popContent = (LinearLayout) infoContent.findViewById(R.id.post_header_pop_layout);
		titleView = (TextView) infoContent.findViewById(R.id.post_header_center_title);
		titleView.setTextColor(ColorTitle);
		titleImage = (ImageView) infoContent.findViewById(R.id.post_header_1_column);
		titleImage.setImageBitmap(ImageUtils.getBitMapFromResource(mContext, R.drawable.community_post_down));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		params.height = Util.toDip(15);
		params.width = Util.toDip(15);
		titleImage.setLayoutParams(params);
		popContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null or empty list the tap does nothing, so the adapter never sees a null
				// list.
				if (list != null && list.size() > 0) {
					showPop();
				}
			}
		});
		return infoContent;
	}

	private void initPop() {
		View menu_root = LayoutInflater.from(mContext).inflate(R.layout.community_popwindow, null);
		ListView listView = (ListView) menu_root.findViewById(R.id.community_pop_list);
		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPop.dismiss();
				// Tapping the row that is already selected only closes the popup and fires no
				// callback.
				if (currentId == position) {
					return;
				}
				currentId = position;
				setCurrentTitle(list.get(position));
				listener.callBack(position);
			}
		});

		// With Variable.WIDTH at 1080 this gives 370 (1080 × 0.343 = 370.44, truncated).
		int currentWidth = (int) (Variable.WIDTH * 0.343);
		mPop = new PopupWindow(menu_root, currentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		// A non-null background lets touches outside the popup dismiss it on older platform
		// versions.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setAnimationStyle(R.style.popAnimation);
		mPop.update();
	}

	private void showPop() {
		if (mPop == null) {
			initPop();
		}
		// The popup hangs below titleView, shifted 40 pixels to the left.
		mPop.showAsDropDown(titleView, -40, 0);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so selection relies on position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new TextView and ignores convertView, so the highlight always
			// matches the current currentId.
			TextView textView = Util.getNewTextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, Util.toDip(10), 0, Util.toDip(10));
			if (currentId == position) {
				textView.setTextColor(button_backgroundcolor);
			} else {
				textView.setTextColor(Color.WHITE);
			}
			textView.setText(list.get(position));
			return textView;
		}

	}

	/**
	 * 选中条目时
	 */
	public interface CallBackInterface {

		void callBack(int position);
	}

	// 重置选中项并丢弃弹窗
	public void setPopNull() {
		// The title text is left unchanged; only the index and the cached popup are reset.
		currentId = 0;
		mPop = null;
	}
}
