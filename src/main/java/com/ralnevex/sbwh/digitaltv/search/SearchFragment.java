/*
 * Shows a card-number search form for digital TV viewers and brings it back into view when a
 * successful login is broadcast. The root view, its widgets and the login receiver are created on
 * the first onCreateView and reused after that. Every onCreateView ends by showing the form and
 * hiding the result section. The receiver is registered on the hosting activity's context and
 * unregistered from that same context in onDestroy.
 */
package com.ralnevex.sbwh.digitaltv.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralnevex.sbwh.R;

public class SearchFragment extends Fragment{
    /**
     * Hosting activity saved when the view is first created; it is used for both registering and
     * unregistering the receiver, so the two calls use the same context.
     */
    Context context;
    private View rootView;
    EditText cardEdit;
    private Button findButton;
    private RelativeLayout findLayout;
    private View resultInclude;
    private IntentFilter filter;
    private ReceiveBroadCast receiver;

    /**
     * Hides the included result section and shows the form and its button; called from
     * onCreateView and from the receiver on a login status of "ok".
     */
    public void showSearchForm(){
        resultInclude.setVisibility(View.GONE);
        findLayout.setVisibility(View.VISIBLE);
        findButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is created again, the cached tree is returned and the receiver
        // is not registered a second time.
        if(rootView == null){
            context = getActivity();

            receiver = new ReceiveBroadCast(this);
            filter = new IntentFilter();
            filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            context.registerReceiver(receiver, filter);

            // Inflated with no parent, so the container's layout parameters are not applied to the
            // root.
            rootView = inflater.inflate(R.layout.digitaltv_person_search,null);
            cardEdit = (EditText)rootView.findViewById(R.id.digitaltv_person_search_card_tv);
            findButton = (Button)rootView.findViewById(R.id.digitaltv_person_search_find_btn);
            findLayout = (RelativeLayout)rootView.findViewById(R.id.digitaltv_person_search_find_rl);
            resultInclude = rootView.findViewById(R.id.digitaltv_person_search_wdl_include);
            findButton.setOnClickListener(new SearchFindClickListener(this));
        }
        this.showSearchForm();
        return rootView;
    }

    static class ReceiveBroadCast extends BroadcastReceiver {
        final SearchFragment fragment;

        public ReceiveBroadCast(SearchFragment anPageFragment){
            fragment = anPageFragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String loginStatus = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            if (loginStatus!=null){
                // Only the exact status "ok" shows the form; null or any other value is ignored.
                if (loginStatus.equals("ok")){
                    fragment.showSearchForm();
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        // Depends on onCreateView having run, because context and receiver are set only there.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
