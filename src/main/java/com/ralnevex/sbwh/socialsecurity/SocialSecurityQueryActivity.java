/*
 * Shows a web page in a WebView. It reads the "name" and "url" extras from the launching intent,
 * puts the name in the header title and loads the url with JavaScript enabled. QueryWebViewClient
 * handles navigation inside the view. A login broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;

public class SocialSecurityQueryActivity extends Activity
{

	private IntentFilter filter;
    private ReceiveBroadCast receiver;
	private WebView webView;
	
	private PublicHead head;
	
	private String name;
	private String url;
	
	/**
	 * The launching intent must carry extras, because getExtras returns null otherwise and the
	 * next line would throw.
	 */
	private void readIntentExtras()
	{
		Bundle extras = getIntent().getExtras();
		this.name = extras.getString("name");
		this.url = extras.getString("url");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_security_query);
		
		// 注册广播接收登录信息
        receiver = new ReceiveBroadCast();
        filter = new IntentFilter();
        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // This pairs with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
		
		// 获取传递的值
		readIntentExtras();
		
		// 初始化头部
		head = (PublicHead) findViewById(R.id.social_security_query_head_pb);
		head.setButtonsVisible(false, false, true, false);	
		// 设置页面名称
		head.setBackButtonClickListener(new QueryBackClickListener(SocialSecurityQueryActivity.this));
		// Uses the name read by readIntentExtras, so that call must come first.
		head.setTitle(name);
		webView = (WebView)this.findViewById(R.id.social_security_query_webview);
		
		// JavaScript is enabled before loadUrl so that it applies to the first page.
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置要显示的网页
		webView.loadUrl(url);
		// 覆盖webview默认使用浏览器打开网页的方式
		webView.setWebViewClient(new QueryWebViewClient(SocialSecurityQueryActivity.this));
		
		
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
    	unregisterReceiver(receiver);
    	
    	super.onDestroy();
    }

}
