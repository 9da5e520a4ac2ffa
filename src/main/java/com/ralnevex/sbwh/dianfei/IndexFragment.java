/*
 * Builds the view with the three fee query buttons and gives each its own click listener, which
 * receives this fragment. In onCreateView it also registers a receiver for the login broadcast on
 * the host activity. onDestroy unregisters that receiver from the same stored context.
 */
package com.ralnevex.sbwh.dianfei;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;
import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * 水电气首页
 */
public class IndexFragment extends Fragment {

	private View root;
	private LinearLayout shuifeiBtn;
	private LinearLayout dianfeiBtn;
	private LinearLayout ranqiBtn;
	private PublicHead head;// 头部标题
	Context context;
	private ReceiveBroadCast receiver; // 广播对象
	private IntentFilter filter; // 意图过滤

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		context = this.getActivity();
		// Inflated with no parent; the fragment framework attaches the returned view after
		// onCreateView returns.
		root = inflater.inflate(R.layout.sdmjf_index,null);
		
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Registered with the activity stored in context, and onDestroy relies on that same field
		// to unregister it.
		context.registerReceiver(receiver, filter);
		shuifeiBtn = (LinearLayout) root.findViewById(R.id.shuifei_pay_btn);
		dianfeiBtn = (LinearLayout) root.findViewById(R.id.dianfei_pay_btn);
		ranqiBtn = (LinearLayout) root.findViewById(R.id.ranqi_pay_btn);
		
		head = (PublicHead) root.findViewById(R.id.sdmjf_index_head_pb);
		head.setTitle("水电气查询");
		// The fee screens show the third head button and set a back listener; this head instead
		// shows the first two buttons and sets no back listener.
		head.setButtonsVisible(true, true, false, false);
		
		shuifeiBtn.setOnClickListener(new ShuifeiClickListener(this));
		dianfeiBtn.setOnClickListener(new DianfeiClickListener(this));
		ranqiBtn.setOnClickListener(new RanqiClickListener(this));
		return root;
	}
	
	@Override
	public void onDestroy() {
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public static class ReceiveBroadCast extends BroadcastReceiver {
		final IndexFragment fragment;
		public ReceiveBroadCast(IndexFragment indexFragment) {
			super();
			this.fragment=indexFragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String isExit = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			if (isExit == null || isExit.equals("ok")) {
				;
			}else {
			
			}
		}
	}
}
