/*
 * Shows the social security list. onCreateView inflates the layout, titles the header, binds an
 * adapter over the shared items list showing the "name" key, requests the list from the server and
 * hands item clicks to a listener. The request callback and the click listener are each given this
 * fragment. A login broadcast receiver is registered on the host activity in onCreateView and
 * unregistered in onDestroy.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SocialSecurityFragment extends Fragment
{

	// Fields
	Context context;
	private View contentView;
	private PublicHead head;
	private ReceiveBroadCast receiver;
	private IntentFilter intentFilter;
	
    private ListView listView;
    private SocialSecurityListAdapter adapter;
	
	/**
	 * The adapter is built over this same list instance.
	 */
	List items = new ArrayList();
	private Map extras = new HashMap();

    // 分页索引
 	protected int pageIndex = 1;
 	// 分页大小
 	protected int pageSize = 8;
 	// 刷新标记
 	protected boolean refreshing = false;
	
	// Methods
	public void loadData()
	{
		// The request sends no parameters; the callback is given this fragment so it can reach its
		// state when the response comes.
		HttpRequester.request(ApiUrls.SOCIAL_SECURITY_LIST_URL, 
				new SocialSecurityDataCallback(SocialSecurityFragment.this));
	}
	
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) 
    {	
		super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
		
		context = getActivity();
		
		// Inflating with a null parent means the root's layout parameters are not applied from a
		// parent.
		contentView = layoutInflater.inflate(R.layout.socialsecurity_index, null);
		
		// 注册广播接收登录信息
		receiver = new ReceiveBroadCast();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Registered on the activity context, so onDestroy must unregister it through the same
		// context.
		context.registerReceiver(receiver, intentFilter);
		
		head = (PublicHead) contentView.findViewById(R.id.socialsecurity_index_head_pb);
		head.setTitle("医保");
		head.setButtonsVisible(true, true, false, false);	
		
		listView = (ListView)contentView.findViewById(R.id.socialsecurity_list);
		
		// 设置adapter
		adapter = new SocialSecurityListAdapter(
				context, items, R.layout.main_socialsecurity_list_item, 
				new String[]{"name"}, new int[]{R.id.socialsecurity_name});

		listView.setAdapter(adapter);
		
		// 获取数据, 加载列表
        try
        {        	
        	// The throw that never runs makes JSONException reachable in the try block, which the
        	// compiler requires before the catch can name this checked exception.
        	if (false) {
        		throw (JSONException) null;
        	}
        	
        	loadData();
        } 
        catch (JSONException e)
        {
        	e.printStackTrace();
        }
        
        // The listener is given this fragment so it can read its state on a click.
        listView.setOnItemClickListener(new SocialSecurityItemClickListener(
                SocialSecurityFragment.this));
		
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
    
    /**
     * This uses the context stored in onCreateView, so that method must have run first.
     */
    @Override
    public void onDestroy()
    {
    	// 注销广播
    	context.unregisterReceiver(receiver);
    	
    	super.onDestroy();
    }
}
