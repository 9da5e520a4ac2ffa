/*
 * Lets the user query electricity fees and keeps a history of queried numbers in the private file
 * dian.txt. The file holds a JSON array of objects, each with a "dian" value. onCreate and
 * onActivityResult turn each object into a map in items under the key "hh", and RecordAdapter
 * shows items in the history list. The adapter also receives the file name and the parsed array.
 * Clicks on the search button and on list items go to listener classes that are given this
 * activity.
 */
package com.ralnevex.sbwh.dianfei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.FileUtils;
import com.ralnevex.sbwh.widget.PublicHead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.content.Context;

public class DianfeiActivity extends Activity {

	static String FILE_NAME = "dian.txt";
	private PublicHead head;
	EditText numberEdit;
	private Button queryButton;
	private ReceiveBroadCast receiver; // 广播对象
	private IntentFilter filter; // 意图过滤
	JSONArray dianArray;
	
	/** 
     * ListView适配器 
     */  
   private SimpleAdapter adapter;  
   /**
    * Shared with the adapter, so it is changed in place and never replaced.
    */
   private List items = new ArrayList();  
   private Boolean hasLoaded = false;
	
   @Override  
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   {  
   	// Any request code is accepted; only the result code decides whether the history is reloaded.
   	if(resultCode == RESULT_OK)
   	{
       	if(getFileStreamPath(FILE_NAME).exists())
       	{
       		// A single read fills at most 2024 bytes, and the whole buffer is turned into the
       		// string parsed below.
       		byte[] mbyte = new byte[2024];
       		try {
    			openFileInput(FILE_NAME).read(mbyte);
    			String fileStr = new String(mbyte);
    			dianArray = new JSONArray(fileStr);
    			// Cleared before refilling so that a reload does not repeat entries. A parse error
    			// part way through leaves only the entries read so far, and the adapter is
    			// notified either way.
    			items.clear();
    			for(int i =0;i<dianArray.length();i++)
    			{
    				JSONObject obj = (JSONObject) dianArray.get(i);
    				Map map = new HashMap();
	  				map.put("hh", obj.getString("dian"));
	  				items.add(map);
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (JSONException e) {
				e.printStackTrace();
			}
       		adapter.notifyDataSetChanged();  
       	}
   	}
   	super.onActivityResult(requestCode, resultCode, data);
   }  
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdmjf_dianfei_search);
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		head = (PublicHead) findViewById(R.id.sdmjf_dianfei_search_head_pb);
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new DianfeiBackListener(this));
		head.setTitle("电费查询");
		numberEdit = (EditText) findViewById(R.id.sdmjf_dianfei_search_num_et);
		
		//历史记录展示区
		ListView ls = (ListView) findViewById(R.id.shuifei_listview); 
		ls.setOnItemClickListener(new DianfeiItemClickListener(this));
	   	dianArray = null;
	   	try {
	   		byte[] readByte = FileUtils.readFile(this, FILE_NAME);
			String fileStr = new String(readByte);
			// If the text is not a JSON array, dianArray stays null, and that null is what
			// RecordAdapter receives.
			dianArray = new JSONArray(fileStr);
		 
			for(int i =0;i<dianArray.length();i++)
			{
				JSONObject obj = (JSONObject) dianArray.get(i);
				Map map = new HashMap();
				map.put("hh", obj.getString("dian"));
				items.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   		
		adapter = new RecordAdapter(this, items, R.layout.shuifei_item,  
		           new String[] { "hh" }, new int[] {  
		               R.id.shufei_hh },FILE_NAME,dianArray);    
	    ls.setAdapter(adapter); 
		
		
		queryButton = (Button) findViewById(R.id.sdmjf_dianfei_search_btn);
		queryButton.setOnClickListener(new DianfeiSearchClickListener(this));
		
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	public static class ReceiveBroadCast extends BroadcastReceiver {
		final DianfeiActivity activity;
		public ReceiveBroadCast(DianfeiActivity dianfeiActivity) {
			super();
			this.activity=dianfeiActivity;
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
