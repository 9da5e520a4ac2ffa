/*
 * Adds one status footer to the multi-type adapter, with a look that follows a shared mutable
 * state. The constructor creates the state object and registers a single SearchStateItem that
 * holds it. Each show or hide method writes a new state code into that object, then calls
 * refreshFooter so the footer row rebinds and redraws, and isLoading reads the same code back.
 */
package com.syvonix.mop.plugins.maps.adapter;

import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.mop.plugins.maps.adapter.search.SearchStateItem;

public class FooterAdapter extends MultiTypeAdapter {

    private final FooterState footerState;

    public FooterAdapter() {
        this.footerState = new FooterState();
        this.addFooter(new SearchStateItem(this.footerState));
    }

    public void showNoMore() {
        FooterState.setValue(this.footerState, FooterState.STATE_NOMORE);
        this.refreshFooter();
    }

    public void showLoading() {
        FLog.d("FooterAdapter", "notifyLoading");
        FooterState.setValue(this.footerState, FooterState.STATE_LOADING);
        this.refreshFooter();
    }

    public void hideFooter() {
        FooterState.setValue(this.footerState, FooterState.STATE_HIDDEN);
        this.refreshFooter();
    }

    public void showLoadFailed() {
        FooterState.setValue(this.footerState, FooterState.STATE_FAILED);
        this.refreshFooter();
    }

    public boolean isLoading() {
        return FooterState.getValue(this.footerState) == FooterState.STATE_LOADING;
    }

    /**
     * Codes 0 to 3 are stored in an instance that is handed to the footer item, so a write here is
     * seen on the footer's next rebind.
     */
    public static class FooterState {
        public static final int STATE_HIDDEN = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_FAILED = 2;
        public static final int STATE_NOMORE = 3;
        private int value;

        public static int setValue(FooterState state, int value) {
            return state.value = value;
        }

        public static int getValue(FooterState state) {
            return state.value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
