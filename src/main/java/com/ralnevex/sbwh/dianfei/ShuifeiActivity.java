/*
 * Shows a list of saved water-bill query numbers kept as a JSON array in the private file
 * shui.txt, and wires the search button, back button and list taps to listener classes built with
 * this activity. onCreate reads the file through FileUtils.readFile, turns each object's "shui"
 * string into a one-key row map in items, and builds a RecordAdapter over items and the parsed
 * array. onActivityResult reads the file again with openFileInput when a started activity returns
 * RESULT_OK, refills the same items list and refreshes the adapter. A receiver for the login
 * broadcast action lives from onCreate to onDestroy.
 */
package com.ralnevex.sbwh.dianfei;

import android.app.Activity;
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

public class ShuifeiActivity extends Activity {
    private PublicHead head;
    private IntentFilter filter;
    private ReceiveBroadCast receiver;
    private Button searchButton;
    /**
     * Name of the app-private file holding a JSON array of objects with a "shui" string; static
     * and package-visible, so other classes in this package can use the same name.
     */
    static  String shuiFileName = "shui.txt";
    EditText numEdit;
    private SimpleAdapter adapter;
    /**
     * Backing list for the adapter; the same instance is cleared and refilled on reload, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List< Map< String,String > > items = new ArrayList< Map< String,String > >();
    private Boolean loaded = false;
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Only RESULT_OK triggers a reload; the request code is not checked.
        if (resultCode == RESULT_OK) {
            if (getFileStreamPath(shuiFileName).exists()) {
                byte[] buffer = new byte[2024];
                try {
                    // One read call into a fixed 2024-byte buffer; the bytes are decoded with the
                    // platform default charset and parsed as a JSON array.
                    openFileInput(shuiFileName).read(buffer);
                    dataArray = null;
                    dataArray = new JSONArray(new String(buffer));
                    // Clearing before refilling keeps rows from being added twice; a parse failure
                    // partway leaves only the rows added before it.
                    items.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject t = (JSONObject) dataArray.get(i);
                        String sh = t.getString("shui");
                        Map<String, String> map = new HashMap<String, String>();
                        // Key "hh" matches the adapter's from-array and is bound to
                        // R.id.shufei_hh; for example [{"shui":"A1"}] yields one row showing A1.
                        map.put("hh", sh);
                        items.add(map);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Runs even after a caught exception, so the list reflects whatever items holds
                // then.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Last parsed contents of shui.txt; null when the array could not be built in onCreate, and
     * the adapter then receives null.
     */
    JSONArray dataArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdmjf_shuifei_search);

        receiver = new ReceiveBroadCast(this);
        filter = new IntentFilter();
        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // Paired with unregisterReceiver in onDestroy; both must stay, or the receiver outlives
        // the activity.
        registerReceiver(receiver, filter);

        head = (PublicHead) findViewById(R.id.sdmjf_shuifei_search_head_pb);
        head.setButtonsVisible(false, false, true, false);
        head.setBackButtonClickListener(new ShuifeiBackClickListener(ShuifeiActivity.this));
        head.setTitle("水费查询");

        numEdit = (EditText) findViewById(R.id.sdmjf_shuifei_search_num_et);

        ListView listView = (ListView) findViewById(R.id.shuifei_listview);


        listView.setOnItemClickListener(new ShuifeiItemClickListener(ShuifeiActivity.this));

        dataArray = null;
        try {
            // Only JSONException is caught here; if the array constructor throws, dataArray stays
            // null, and a failure inside the loop leaves items with the rows added so far.
            dataArray = new JSONArray(new String(FileUtils.readFile(ShuifeiActivity.this, shuiFileName)));
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject t = (JSONObject) dataArray.get(i);
                String sh = t.getString("shui");
                Map< String,String > map = new HashMap<String, String>();
                map.put("hh", sh);
                items.add(map);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Besides the row data, the adapter receives the file name and the parsed array.
        adapter = new RecordAdapter(this, items, R.layout.shuifei_item, new String[]{"hh"}, new int[]{R.id.shufei_hh},
                shuiFileName, dataArray);

        listView.setAdapter(adapter);

        searchButton = (Button) findViewById(R.id.sdmjf_shuifei_search_btn);
        searchButton.setOnClickListener(new ShuifeiSearchClickListener(ShuifeiActivity.this));
    }

    /**
     * Static nested class holding an explicit activity reference; it handles the login broadcast
     * action registered in onCreate and reads the status from an extra named the same as that
     * action.
     */
    static class ReceiveBroadCast extends BroadcastReceiver {
        final ShuifeiActivity activity;

        public ReceiveBroadCast(ShuifeiActivity activity){
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String loginStatus = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            if (loginStatus != null) {
                if (!loginStatus.equals("ok")) {

                }

            }
        }
    }

        @Override
        public void onDestroy(){
            // Removes the receiver registered in onCreate before the activity is torn down.
            unregisterReceiver(receiver);
            super.onDestroy();
        }
}
