/*
 * Multi-type list adapter for media search results. Each entity's news type selects a registered
 * item provider for movie, teleplay or variety rows, and a type with no provider falls back to the
 * one registered for type 0. The keyword stored here is read by the providers to highlight matches
 * in titles.
 */
package com.nornezo.cshd.search.adapter;

import com.nornezo.cbn.ui.adapter.decoration.EmptyProvider;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;
import com.nornezo.cshd.search.adapter.provider.ItemMediaMovieProvider;
import com.nornezo.cshd.search.adapter.provider.ItemMediaTeleplayProvider;
import com.nornezo.cshd.search.adapter.provider.ItemMediaVarietyProvider;
import com.nornezo.library.adapter.base.BaseProviderMultiAdapter;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

public class SearchMediaAdapter extends BaseProviderMultiAdapter<SearchMediaEntity> {

    /**
     * Providers read this while binding rows, so set it before refreshing the list; rows bound
     * earlier keep their old highlighting until rebound.
     */
    public String keyword = "";

    public SearchMediaAdapter() {
        addItemProvider(new EmptyProvider<>());
        addItemProvider(new ItemMediaMovieProvider());
        addItemProvider(new ItemMediaTeleplayProvider());
        addItemProvider(new ItemMediaVarietyProvider());
    }

    @Override
    public BaseItemProvider<SearchMediaEntity> getItemProvider(int viewType) {
        // The lookup returns null for a view type no provider claimed, such as a news type other
        // than 3, 4 or 5.
        if (super.getItemProvider(viewType) == null) {
            return super.getItemProvider(0);
        } else {
            return super.getItemProvider(viewType);
        }
    }

    @Override
    public int getItemType(List<? extends SearchMediaEntity> data, int position) {
        return data.get(position).getNewsType();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
