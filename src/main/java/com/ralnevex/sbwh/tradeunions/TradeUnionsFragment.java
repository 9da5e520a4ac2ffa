/*
 * Builds the trade union home screen: a header, five tab titles each with an underline, and a
 * ViewPager holding five pages in the same order. The pages are a document list of type 8,
 * services, activities, member and exchange. Tapping a title shows only its underline and moves
 * the pager to the matching index. Page swipes go to TradeUnionsPageChangeListener, which is given
 * this fragment. The view and the login broadcast receiver are created only once per fragment
 * instance, and onDestroy unregisters the receiver if it exists.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.List;

public class TradeUnionsFragment extends Fragment implements View.OnClickListener
{
	private View contentView;
	private Context context;
	private PublicHead head;
	private ViewPager pager;
	private TextView documentTab;
	private TextView servicesTab;
	private TextView activitiesTab;
	private TextView memberTab;
	private TextView exchangeTab;
    
    /**
     * Unlike the tabs, these underline views are package-private, so other classes in this package
     * can reach them.
     */
    View documentLine;
    View servicesLine;
    View activitiesLine;
    View memberLine;
    View exchangeLine;
	
	private ReceiveBroadCast receiver;
	private IntentFilter filter;
	
	// 公文 <0>
	// 服务 <1>
	// 活动 <2>
	// 会员 <3>
	// 交流 <4>
	@Override
	public void onClick(View view) {
		// Each title shows only its own underline and selects the page at the same position in the
		// items list. For example, tapping the member title shows memberLine and selects index 3,
		// the TradeUnionsMemberFragment added fourth. Any other id changes nothing.
		int id = view.getId();
		// 公文
		if (id == R.id.trade_unions_document_title) {
			documentLine.setVisibility(View.VISIBLE);
			servicesLine.setVisibility(View.INVISIBLE);
			activitiesLine.setVisibility(View.INVISIBLE);
			memberLine.setVisibility(View.INVISIBLE);
			exchangeLine.setVisibility(View.INVISIBLE);
			pager.setCurrentItem(0);
		// 服务
		} else if (id == R.id.trade_unions_services_title) {
			documentLine.setVisibility(View.INVISIBLE);
			servicesLine.setVisibility(View.VISIBLE);
			activitiesLine.setVisibility(View.INVISIBLE);
			memberLine.setVisibility(View.INVISIBLE);
			exchangeLine.setVisibility(View.INVISIBLE);
			pager.setCurrentItem(1);
		// 活动
		} else if (id == R.id.trade_unions_activities_title) {
			documentLine.setVisibility(View.INVISIBLE);
			servicesLine.setVisibility(View.INVISIBLE);
			activitiesLine.setVisibility(View.VISIBLE);
			memberLine.setVisibility(View.INVISIBLE);
			exchangeLine.setVisibility(View.INVISIBLE);
			pager.setCurrentItem(2);
		// 会员
		} else if (id == R.id.trade_unions_member_title) {
			documentLine.setVisibility(View.INVISIBLE);
			servicesLine.setVisibility(View.INVISIBLE);
			activitiesLine.setVisibility(View.INVISIBLE);
			memberLine.setVisibility(View.VISIBLE);
			exchangeLine.setVisibility(View.INVISIBLE);
			pager.setCurrentItem(3);
		// 交流
		} else if (id == R.id.trade_unions_exchange_title) {
			documentLine.setVisibility(View.INVISIBLE);
			servicesLine.setVisibility(View.INVISIBLE);
			activitiesLine.setVisibility(View.INVISIBLE);
			memberLine.setVisibility(View.INVISIBLE);
			exchangeLine.setVisibility(View.VISIBLE);
			pager.setCurrentItem(4);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) 
    {
		// 不让Fragment里的ContentView重复创建
		if (contentView == null) {
			// Inflating with a null parent means the root gets no layout parameters from a parent.
			contentView = layoutInflater.inflate(R.layout.trade_unions_index, null);
			
			context = getActivity();
			
			// Registration sits inside the one-time build, so each fragment instance registers at
			// most one receiver.
			receiver = new ReceiveBroadCast();
	        filter = new IntentFilter();
	        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
	        context.registerReceiver(receiver, filter);
			
			head = (PublicHead) contentView.findViewById(R.id.trade_unions_index_head_pb);
			head.setTitle("工会服务");
			head.setButtonsVisible(true, true, false, false);		
			
			// 初始化ViewPager
			pager = (ViewPager) contentView.findViewById(R.id.trade_unions_index_content_pager);
			
			/* Fragment Pager Adapter */
				// 数据源
				List<Fragment> items = new ArrayList<Fragment>();
				// The document page uses list type 8, while TradeUnionsActivitiesActivity uses
				// type 9 for its list.
				TradeUnionsListFragment listFragment = new TradeUnionsListFragment();
		        // 跳转到协会公文
		        listFragment.setListType(8);
				// The order of these adds fixes the page indices 0 to 4 that onClick selects.
				items.add(listFragment);
				items.add(new TradeUnionsServicesFragment());
				items.add(new TradeUnionsActivitiesFragment());
				items.add(new TradeUnionsMemberFragment());
				items.add(new TradeUnionsExchangeFragment());
				
				// ViewPager标题
				ArrayList<String> fragmentsTitles = new ArrayList<String>();
				// The pages are managed by the host activity's fragment manager, and the titles
				// list is passed empty.
				TradeUnionsPagerAdapter adapter = new TradeUnionsPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(), items, fragmentsTitles);
				pager.setAdapter(adapter);
			
			// 公文
			documentTab = (TextView) contentView.findViewById(
					R.id.trade_unions_document_title);
			// 服务
			servicesTab = (TextView) contentView.findViewById(
					R.id.trade_unions_services_title);
			// 活动
			activitiesTab = (TextView) contentView.findViewById(
					R.id.trade_unions_activities_title);
			// 会员
			memberTab = (TextView) contentView.findViewById(
					R.id.trade_unions_member_title);
			// 交流
			exchangeTab = (TextView) contentView.findViewById(
					R.id.trade_unions_exchange_title);
			
			documentLine = contentView.findViewById(
					R.id.trade_unions_document_line);
			servicesLine = contentView.findViewById(
					R.id.trade_unions_services_line);
			activitiesLine = contentView.findViewById(
					R.id.trade_unions_activities_line);
			memberLine = contentView.findViewById(
					R.id.trade_unions_member_line);
			exchangeLine = contentView.findViewById(
					R.id.trade_unions_exchange_line);
			
			// 默认选中公文
			documentLine.setVisibility(View.VISIBLE);
			servicesLine.setVisibility(View.INVISIBLE);
			activitiesLine.setVisibility(View.INVISIBLE);
			memberLine.setVisibility(View.INVISIBLE);
			exchangeLine.setVisibility(View.INVISIBLE);
			
			// This fragment handles clicks on all five titles, and onClick tells them apart by
			// view id.
			documentTab.setOnClickListener(this);
			servicesTab.setOnClickListener(this);
			activitiesTab.setOnClickListener(this);
			memberTab.setOnClickListener(this);
			exchangeTab.setOnClickListener(this);
	        
			/**
		     * ViewPager 监听 ViewPager页面改变会触发
		     */
	        pager.setOnPageChangeListener(
		        		new TradeUnionsPageChangeListener(TradeUnionsFragment.this));
		}
		
		return contentView;
    }
	
	//广播接收
    public class ReceiveBroadCast extends BroadcastReceiver
    {
		@Override
        public void onReceive(Context context, Intent intent)
        {	
			String msg = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			if (msg != null && !msg.equals("ok")) {				
				
			}
        }
        
    }
    
    @Override
    public void onDestroy()
    {
    	// 注销广播
    	if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
    	
    	// Unregistering comes before super.onDestroy.
    	super.onDestroy();
    }
}
