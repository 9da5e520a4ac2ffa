/*
 * Shows a list of saved gas-query numbers kept as a JSON array in the private file mei.txt, and
 * wires the search button, back button and list taps to listener classes built with this activity.
 * onCreate reads the file, turns each object's "mei" string into a one-key row map in items, and
 * hands items and the parsed array to a RecordAdapter. onActivityResult reads the same file again
 * when a started activity returns RESULT_OK, refills the same items list and refreshes the
 * adapter. A receiver for the login broadcast action is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ralnevex.sbwh.dianfei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanqiActivity extends Base {
    private PublicHead head;
    private IntentFilter filter;
    private ReceiveBroadCast receiver;
    private Button searchButton;
    EditText numEdit;
    /**
     * Name of the app-private file holding a JSON array of objects with a "mei" string; static and
     * package-visible, so other classes in this package can use the same name.
     */
    static String meiFileName = "mei.txt";
    private SimpleAdapter adapter;
    /**
     * Backing list for the adapter; the same instance is cleared and refilled on reload, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private List< Map< String,String > > items = new ArrayList< Map< String,String > >();
    private Boolean loaded = false;
    /**
     * Last parsed contents of mei.txt; stays null when the file is absent at create time.
     */
    JSONArray dataArray;
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data){
        // Any result other than RESULT_OK, whatever the request code, leaves the list unchanged.
        if(resultCode == RESULT_OK){
            if(getFileStreamPath(meiFileName).exists()){
                byte[] buffer = new byte[2024];
                try {
                    // One read call into a fixed 2024-byte buffer; the bytes are decoded with the
                    // platform default charset and parsed as a JSON array.
                    openFileInput(meiFileName).read(buffer);
                    dataArray = new JSONArray(new String(buffer));
                    // Clearing before refilling keeps rows from being added twice; if parsing
                    // fails partway, items keeps only the rows added before the exception.
                    items.clear();
                    for (int i = 0 ;i < dataArray.length(); i++){
                        JSONObject t = (JSONObject)dataArray.get(i);
                        String sh = t.getString("mei");
                        Map< String,String > map = new HashMap<String, String>();
                        // Key "hh" matches the from-array given to the adapter, which binds it to
                        // R.id.shufei_hh; for example [{"mei":"123"},{"mei":"456"}] becomes two
                        // rows, 123 and 456.
                        map.put("hh", sh);
                        items.add(map);
                    }
                }catch (IOException ex){
                    ex.printStackTrace();
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                // Runs even after a caught exception, so the list shows whatever items holds at
                // that point.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdmjf_ranqi_search);

        receiver = new ReceiveBroadCast(this);
        filter = new IntentFilter();
        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // Paired with unregisterReceiver in onDestroy; both must stay, or the receiver outlives
        // the activity.
        registerReceiver(receiver,filter);

        head = (PublicHead)findViewById(R.id.sdmjf_ranqi_search_head_pb);
        head.setButtonsVisible(false, false, true, false);
        head.setBackButtonClickListener(new RanqiBackClickListener(RanqiActivity.this));
        head.setTitle("燃气查询");

        numEdit = (EditText)findViewById(R.id.sdmjf_shuifei_search_num_et);

        ListView listView = (ListView) findViewById(R.id.shuifei_listview);
        listView.setOnItemClickListener(new RanqiItemClickListener(RanqiActivity.this));

        numEdit = (EditText)findViewById(R.id.sdmjf_ranqi_search_num_et);
        // Without the file, items stays empty and dataArray is still null when passed to the
        // adapter below.
        if(getFileStreamPath(meiFileName).exists()){
            byte[] buffer = new byte[2024];
            try {
                openFileInput(meiFileName).read(buffer);
                dataArray = new JSONArray(new String(buffer));
                for (int i = 0 ;i < dataArray.length(); i++){
                    JSONObject t = (JSONObject)dataArray.get(i);
                    String sh = t.getString("mei");
                    Map< String,String > map = new HashMap<String, String>();
                    map.put("hh", sh);
                    items.add(map);
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }

        // Besides the row data, the adapter receives the file name and the parsed array.
        adapter = new RecordAdapter(this,items,R.layout.shuifei_item,new String[]{"hh"},new int[]{R.id.shufei_hh},meiFileName,dataArray);
        listView.setAdapter(adapter);

        searchButton = (Button)findViewById(R.id.sdmjf_ranqi_search_btn);
        searchButton.setOnClickListener(new RanqiSearchClickListener(RanqiActivity.this));
    }

    /**
     * Static nested class holding an explicit activity reference; it handles the login broadcast
     * action registered in onCreate and reads the status from an extra named the same as that
     * action.
     */
    static class ReceiveBroadCast extends BroadcastReceiver {
        final RanqiActivity activity;

        public ReceiveBroadCast(RanqiActivity activity){
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String loginStatus = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            if (loginStatus!=null){
                if (!loginStatus.equals("ok")){

                }

            }
        }
    }


    @Override
    public void onDestroy(){
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
