/*
 * Builds the filter panel, one row per LabelContentList. Each row is a horizontal RecyclerView
 * driven by a LabelContentAdapter. Every row adapter shares mapList and the FiltrateView, so entry
 * i of mapList holds the selection map for row i, and the FiltrateView reads those maps when rows
 * change.
 */
package com.nornezo.cshd.media.channel.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cshd.R;
import com.nornezo.cshd.media.channel.widget.FiltrateView;
import com.nornezo.cshd.net.entity.channel.LabelContentList;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<LabelContentList, BaseViewHolder> {
    private FiltrateView filtrateView;
    private LabelContentAdapter labelContentAdapter;
    /**
     * Indexed by row position, and each entry maps a label index to its selected flag. It only
     * grows, by one map per row on that row's first bind.
     */
    public List<HashMap<Integer, Boolean>> mapList = new ArrayList<>();

    public LabelAdapter(@Nullable List<LabelContentList> data, FiltrateView filtrateView) {

        super(R.layout.wasu_lib_ui_item_recycleview_common, data);
        this.filtrateView = filtrateView;

    }


    @Override
    public void convert(BaseViewHolder helper, LabelContentList item) {
        RecyclerView recyclerView = helper.getView(R.id.rootview);
        // A new layout manager and row adapter are created on every bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // indexOf returns the first index whose item equals this one.
        int position = getData().indexOf(item);
        labelContentAdapter = new LabelContentAdapter(item.getList(), position, filtrateView, mapList);
        // Each call appends one selection map to mapList, so a rebound row keeps the map it has.
        if (mapList.size() <= position) {
            // Seeding happens only while mapList has no entry at this position. The code relies on
            // rows binding in order 0, 1, 2 and so on, so that each appended map lands at its own
            // row's index.
            labelContentAdapter.setData(getData());
        }
        recyclerView.setAdapter(labelContentAdapter);
    }
}
