/*
 * Shows the result of a fee query for the payment number and type passed in the intent. onCreate
 * looks up the head and the result views, then requestPayment posts the query to FEE_QUERY_URL and
 * leaves the reply to DetailQueryCallback, which is given this activity. A receiver for the login
 * broadcast is registered in onCreate and unregistered in onDestroy. The back key returns
 * RESULT_OK to the caller.
 */
package com.ralnevex.sbwh.dianfei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.widget.PublicHead;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;

public class DetailActivity extends Activity {
	private PublicHead head;// 头部标题
	TextView hhText;// 缴费号码
	TextView nameText;// 用户名
	TextView dateText;// 查询日期
	TextView amountText;// 应缴金额
	TextView resultText;
	LinearLayout detailLayout;// 详单布局
	String hhNumber;// 获取缴费号码
	private String payType;// 获取缴费方式
	private ReceiveBroadCast receiver; // 广播对象
	private IntentFilter filter; // 意图过滤
	Boolean exitFlag = false;// 登录标志符
	String fileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Of the three extras read here, only hh and type are sent in the query.
		this.hhNumber = intent.getStringExtra("hh");
		this.payType = intent.getStringExtra("type");
		this.fileName = intent.getStringExtra("FileName");
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Must stay paired with unregisterReceiver in onDestroy, since a receiver still registered
		// when the activity goes away is leaked.
		registerReceiver(receiver, filter);
		setContentView(R.layout.sdmjf_search_detail);
		head = (PublicHead) findViewById(R.id.sdmjf_search_detail_head_pb);
		head.setTitle("查询结果");
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new DetailBackListener(this));
		hhText = (TextView) findViewById(R.id.sdmjf_search_detail_hh_tv);
		nameText = (TextView) findViewById(R.id.sdmjf_search_detail_yhxm_tv);
		dateText = (TextView) findViewById(R.id.sdmjf_search_detail_cxsj_tv);
		amountText = (TextView) findViewById(R.id.sdmjf_search_detail_yjje_tv);
		resultText = (TextView) findViewById(R.id.sdmjf_search_detail_result_tv);
		detailLayout = (LinearLayout) findViewById(R.id.sdmjf_search_detail_detail_ll);
		// Runs last, after every view the result is shown in has been found.
		this.requestPayment();// 请求缴费信息结果
		
	}

	// 请求缴费信息
	public void requestPayment() {
		RequestParams params = new RequestParams();
		Member member = LiveHelper.getMember();
		// With no logged-in member, uid is sent empty and phone falls back to a fixed number
		// string.
		String uid = member == null ? "" : "" + member.getId();
		String phone = member == null ? "13888888888" : ""
				+ member.getPhone();
		// ecd carries the payment type and jfh the payment number.
		params.put("ecd", this.payType);
		params.put("jfh", this.hhNumber);
		params.put("phone", phone);
		params.put("uid", uid);
		HttpRequester.request(ApiUrls.FEE_QUERY_URL,
				params, new DetailQueryCallback(this));
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回，设置resultCode，传送到主页面，重新加载
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_OK is what DianfeiActivity.onActivityResult checks before it reloads its
			// saved numbers.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static class ReceiveBroadCast extends BroadcastReceiver {
		final DetailActivity activity;
		public ReceiveBroadCast(DetailActivity detailActivity) {
			super();
			this.activity=detailActivity;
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
