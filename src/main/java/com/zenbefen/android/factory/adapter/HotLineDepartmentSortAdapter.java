/*
 * Backs a ListView of hotline departments grouped under letter headers, where each SortModel wraps
 * a HotLineDepartmentBean. Data arrives through appendData, which appends, or updateListView,
 * which replaces the list. Sections are identified by character code: getSectionForPosition
 * returns the first char of a row's sort letters, and getPositionForSection finds the first row
 * whose upper-cased first char equals it. getView shows the header only on that first row, so rows
 * must already be sorted by letter for each header to appear once per group. Tapping a row opens
 * either a nested department list or a department detail page, depending on its is_last value,
 * with the base URL set through getUrl.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.sort.SortModel;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

public class HotLineDepartmentSortAdapter extends DataListAdapter implements SectionIndexer{
	/**
	 * updateListView swaps this reference for the caller's list, so after that call the adapter
	 * and the caller share the same list object.
	 */
	private ArrayList<SortModel> list = new ArrayList<>();
	private Context mContext;
	/**
	 * Base list URL to which "&fid=" and a department id are appended when a non-last department
	 * is opened.
	 */
	private String mUrl;
	private String sign;

	public HotLineDepartmentSortAdapter(Context mContext,String sign) {
		super();
		this.mContext = mContext;
		this.sign=sign;
	}

	@Override
	public void appendData(ArrayList arrayList) {
		// The raw ArrayList is appended unchecked; its elements must be SortModel, or getView
		// fails when it casts them.
		list.addAll(arrayList);
		notifyDataSetChanged();
	}

	/**
	 * Acts as a setter for mUrl and must be called before a row with is_last "0" is tapped,
	 * otherwise string concatenation makes the URL begin with the text null.
	 */
	public void getUrl(String url){
		this.mUrl=url;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 *
	 */
	public void updateListView(ArrayList<SortModel> list) {
		// The given list is kept by reference rather than copied, and every row is rebuilt.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change whenever rows move.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated without a parent; sort_item_main_rl still receives RelativeLayout params
			// from the layout file, which the cast below relies on.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.hotline_sort_item, null);
			holder.sort_item_main_rl = (RelativeLayout) view.findViewById(R.id.sort_item_main_rl);
			holder.sort_item_title = (TextView) view
					.findViewById(R.id.sort_item_title);
			holder.sort_item_count1 = (TextView) view
					.findViewById(R.id.sort_item_count1);
			holder.sort_item_count2 = (TextView) view
					.findViewById(R.id.sort_item_count2);
			holder.sort_item_iv = (CircleImageView) view.findViewById(R.id.sort_item_iv);
			holder.sort_item_flag = (TextView) view
					.findViewById(R.id.sort_item_flag);
			holder.sort_item_online_time = (TextView) view
					.findViewById(R.id.sort_item_online_time);
			//主体部分背景
			int margin = (int) (Variable.WIDTH * 0.04);
			// Margins are set only when a row view is created, because they are the same for every
			// row: 4% of screen width on each side, e.g. a WIDTH of 1080 gives (int) 43.2 = 43 px.
			RelativeLayout.LayoutParams framelayout_params = (RelativeLayout.LayoutParams) holder.sort_item_main_rl
					.getLayoutParams();
			framelayout_params.setMargins(margin, com.zenbefen.android.factory.util.Util.toDip(10), margin, 0);
			holder.sort_item_main_rl.setLayoutParams(framelayout_params);

			// The white bordered background is likewise applied once per created view and reused
			// when the view is recycled.
			holder.sort_item_main_rl.setBackgroundDrawable(com.zenbefen.android.factory.util.ViewBackGroundUtil.myCustomShape(0, Color.WHITE, 1, 0xffdbdbdb));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final SortModel mContent = list.get(position);

		// The section is a char code, e.g. sort letters "B" give 66.
		int section = getSectionForPosition(position);

		// The letter header is shown only on the first row of its section. It is hidden on
		// other rows, so a recycled view does not keep an old header.
		if (position == getPositionForSection(section)) {
			holder.sort_item_flag.setVisibility(View.VISIBLE);
			holder.sort_item_flag.setText(mContent.getSortLetters());
		} else {
			holder.sort_item_flag.setVisibility(View.GONE);
		}
		holder.sort_item_title.setText(mContent.getBbsBean().getTitle());


		RelativeLayout.LayoutParams sort_item_iv_params = (RelativeLayout.LayoutParams) holder.sort_item_iv.getLayoutParams();
		// The icon is a square of 13% of screen width, e.g. 1080 gives (int) 140.4 = 140 px, and
		// the image below is requested at the same size.
		sort_item_iv_params.width = (int) (Variable.WIDTH * 0.13);
		sort_item_iv_params.height = (int) (Variable.WIDTH * 0.13);
		holder.sort_item_iv.setLayoutParams(sort_item_iv_params);

		final HotLineDepartmentBean dataBean = mContent.getBbsBean();
		// An empty online time shows "未上线"; otherwise the value is formatted as year-month-day
		// hour:minute after the "上线时间：" prefix.
		if(Util.isEmpty(dataBean.getOnline_time())){
			holder.sort_item_online_time.setText("未上线");
		}else {
			holder.sort_item_online_time.setText("上线时间："+DataConvertUtil.setFormatData(dataBean.getOnline_time(),"yyyy-MM-dd HH:mm"));
		}

		HotLineUtil.loadImage(mContext, dataBean.getPicUrl(), holder.sort_item_iv, (int) (Variable.WIDTH * 0.13), (int) (Variable.WIDTH * 0.13), R.drawable.hotline_module_list_default);

		String all_post_num = dataBean.getAll_post_num();
		holder.sort_item_count1.setText(all_post_num);

		String reply_num = dataBean.getReply_num();
		holder.sort_item_count2.setText(reply_num);

		// is_last decides the tap action: "0" opens another level of the department list with
		// isSecondView true and url mUrl plus "&fid=" and the id, "1" opens the department detail
		// page with the id, and any other value does nothing.
		final String islast =  dataBean.getIs_last();

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(islast)&&"0".equals(islast)){
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSecondView", true);
					bundle.putString("url", mUrl+"&fid="+dataBean.getId());
					bundle.putString("sign",sign);
					Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Department", null, bundle);
				}

				if(!TextUtils.isEmpty(islast)&&"1".equals(islast)){
					Bundle bundle = new Bundle();
					bundle.putString("id", dataBean.getId());
					Go2Util.goTo(mContext,Go2Util.join(sign,"ModHotLineStyle1DepartmentDetail",null),"","",bundle);
				}
			}
		});

		return view;

	}
	/**
	 * Caches the row's subviews in the view tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public RelativeLayout sort_item_main_rl;
		public TextView sort_item_title;
		public TextView sort_item_count1;
		public TextView sort_item_count2;
		public CircleImageView sort_item_iv;
		public TextView sort_item_flag;
		public TextView sort_item_online_time;
	}
	
	@Override
	public Object[] getSections() {
		// No section label objects are supplied; getView relies only on the two position and
		// section methods below.
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The first char is not upper-cased here while getPositionForSection compares upper-cased
		// chars, so headers appear only when sort letters start with an upper-case char; e.g. "b"
		// gives 98, no row matches, -1 comes back and that row shows no header.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each getView call costs time proportional to the list
		// length; e.g. rows "A","A","B" give position 2 for section 66.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) 
				return i;
		}
		// -1 never equals a position, so a section with no matching row yields no header.
		return -1;
	}

	/**
	 * Returns the upper-cased first char after trimming when it is A–Z, and "#" otherwise; e.g. "
	 * zhang" gives "Z" and "1楼" gives "#". The string must hold at least one non-space char, or
	 * substring throws.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
			return sortStr;
		else
			return "#";
	}


}
