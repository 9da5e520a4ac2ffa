/*
 * Stand-in for the support library's android.support.v4.app.ListFragment (old support-v4, not served):
 * a fragment whose view is one list showing its adapter.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    private ListView list;
    private ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setAdapter(adapter);
        return list;
    }

    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /**
     * Gives null before the view is made, unlike the library, which throws IllegalStateException.
     */
    public ListView getListView() {
        return list;
    }
}
