/*
 * Shows the saved hotline favorites as a list read from the local favorites store, and lets the
 * user open or delete each one. onCreate builds the list layout and its adapter, then onStart
 * posts a delayed call to onLoadMore, which rebuilds the whole list from FavoriteUtil. Each row
 * opens the detail page for its data id on click; a long press asks for confirmation, removes the
 * favorite and reloads the adapter from the store. onLoadMore reassigns the adapter field from the
 * list layout, and the row delete callback reads that same field, so both paths work on one
 * adapter.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HotLineCollectActivity extends BaseSimpleActivity implements DataLoadListener{
	
	private CollectAdapter adapter;
	
	private RelativeLayout mContentView;

    private ListViewLayout listViewLayout;

    /**
     * Checked in onStart: while it is false, every onStart schedules a fresh load, so returning to
     * the screen re-reads the store.
     */
    private boolean dataIsInView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The root is inflated without a parent; its background comes from the module setting
		// "attrs/listBackground", falling back to white.
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.hotline_listviewlayout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		
		setContentView(mContentView);
		
		listViewLayout = (ListViewLayout) findViewById(R.id.listView);
        listViewLayout.setListLoadCall(this);
        adapter = new CollectAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging is switched off because onLoadMore always replaces the full list rather than
        // appending a page.
        listViewLayout.getListView().setPullLoadEnable(false);

	}

    @Override
    public void onStart() {
        super.onStart();
        if(!dataIsInView){
            // The load runs 200 ms later through the handler rather than inline, and passes
            // isRefresh true so the refresh time is updated.
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadMore(listViewLayout,true);
                }
            },200);
        }
        if(mContentView!=null){
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的收藏");
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        try {
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }
            // The adapter is read back from the layout and stored in the field that the row delete
            // callback uses; the cast throws if the layout holds another adapter type, which the
            // catch below absorbs.
            adapter = (CollectAdapter) xListLayout.getAdapter();
            // Only favorites saved under module "hotline" are loaded; clearing before appending
            // replaces the contents, so repeated loads never duplicate rows.
            ArrayList<FavorBean> list = new ArrayList<>(FavoriteUtil.getFavorListByModule
                    (fdb, "hotline"));

            adapter.clearData();
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }
            adapter.appendData(list);
            xListLayout.setPullLoadEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on any caught failure, so the layout is always told to show its
            // data, even when the list is empty.
            xListLayout.showData(true);
        }
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder{
		TextView mTitle;
		TextView mTime;
		TextView mUsername;
		RelativeLayout mList;
		View line;
	}
	public class CollectAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.hotline_collect_item, null);
				holder.mTitle = (TextView) convertView.findViewById(R.id.collect_item_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.collect_item_time);
				holder.mUsername = (TextView) convertView.findViewById(R.id.collect_item_person);
				holder.mList = (RelativeLayout) convertView.findViewById(R.id.collect_item_layout);
				holder.line = convertView.findViewById(R.id.collect_item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Card spacing comes from module settings parsed to int with default "0". For example,
			// horizontal 10 and vertical 5 give margins of dip2px(10) left and right, dip2px(5) on
			// top, and 0 at the bottom; when neither value is above 0, the inflated layout params
			// are kept.
			int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
			int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
			if (card_horizontal_space > 0 || card_vertical_space > 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(Util.dip2px(card_horizontal_space), Util.dip2px(card_vertical_space), Util.dip2px(card_horizontal_space), 0);
				holder.mList.setLayoutParams(layoutParams);
			}
			holder.mList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
			// final so the handlers created below capture this row's item; each getView call sets
			// new handlers, so a recycled row acts on its current item.
			final FavorBean bean = (FavorBean) items.get(position);
			if (TextUtils.isEmpty(bean.getTitle()))
				holder.mTitle.setText(SpannableStringUtil.showNoTheme(mContext));
			else
				holder.mTitle.setText(bean.getTitle());

			holder.mUsername.setText(bean.getPic1());

			// save_time must be epoch milliseconds written as digits; Long.parseLong throws on any
			// other non-empty text. An empty value leaves the time view untouched.
			if (!TextUtils.isEmpty(bean.getSave_time())) {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				String time = format.format(new Date(Long.parseLong(bean.getSave_time())));
				holder.mTime.setText("收藏时间:" + time);
			}
			
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
			convertView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("id", bean.getData_id());
							// The detail page is addressed by joining this module's sign with the
							// detail page name, and it gets the favorite's data_id under the key
							// "id".
							Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail1", null), "", "", bundle);
						}
					}
					);
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only the OK callback acts; cancel and the pre-click hook are left empty.
					MMAlert.showAlert(mContext, null, "确定删除该收藏?", "提示", null, null, new MMAlert.OnDialogClick() {

						@Override
						public void onOkListener(String id) {
							// The favorite is removed by data id and module id, then the list is
							// rebuilt from the store for the item's module id, replacing the
							// adapter contents.
							FavoriteUtil.removeFavor(fdb, bean.getData_id(), bean.getModule_id());

							if(adapter != null){
								ArrayList<FavorBean> list = new ArrayList<FavorBean>(
										FavoriteUtil.getFavorListByModule(fdb, bean.getModule_id()));

								adapter.clearData();
								adapter.appendData(list);
							}
						}

						@Override
						public void onCancelListener(EditText editText) {

						}

						@Override
						public void onClickPreListener(EditText et) {
						}
					},true);
					// Returning true consumes the long press, so the click listener does not also
					// open the detail page.
					return true;
				}
			});
			return convertView;
		}

	}

}
