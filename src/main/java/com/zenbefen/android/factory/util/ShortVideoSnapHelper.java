/*
 * Snaps a full-screen list one page at a time and reports the page in view whenever scrolling
 * stops. An OnScrollListener owned by the helper follows whichever RecyclerView it is attached to
 * and finds the page with PagerSnapHelper's findSnapView.
 */
package com.zenbefen.android.factory.util;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page-at-a-time snapping for the full-screen short video lists, telling the listener which page
 * the list came to rest on.
 */
public class ShortVideoSnapHelper extends PagerSnapHelper {

    /**
     * Callback for the page the list settled on; getPosition is always called before next for the
     * same page.
     */
    public interface onPageChangedListener {
        void next(View currentview, int position);

        void getPosition(int position);
    }

    private onPageChangedListener mListener;
    private RecyclerView mRecyclerView;

    private final RecyclerView.OnScrollListener pageListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state means the list has settled; dragging and settling are ignored,
            // as is everything while no listener is set.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || mListener == null) {
                return;
            }
            View view = findSnapView(recyclerView.getLayoutManager());
            if (view == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(view);
            // A view without an adapter position yet is skipped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mListener.getPosition(position);
            mListener.next(view, position);
        }
    };

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // The previous list's listener is removed first, so attaching again never reports pages
        // twice or from the old list.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(pageListener);
        }
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Passing null detaches the helper and leaves no listener behind.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(pageListener);
        }
    }

    /**
     * May be set before or after attaching; pages that settle while no listener is set are not
     * reported.
     */
    public void setOnPageChangedListener(onPageChangedListener listener) {
        mListener = listener;
    }
}
