// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (AndroidX, not served): drag to reorder.
// A long press on a row picks it up (ACTION_STATE_DRAG) when the callback allows a vertical drag;
// moving over another row asks onMove and reports onMoved; lifting ends the drag (ACTION_STATE_IDLE).
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder dragged;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        recyclerView = rv;
        if (rv == null) return;
        // A long press starts a drag whatever isLongPressDragEnabled returns, unlike AndroidX,
        // which checks it.
        GestureDetector detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) startDrag(recyclerView.getChildViewHolder(child));
            }
        });
        // Replaces any touch listener set on the list, where AndroidX adds an item touch listener;
        // the dragged view also stays in place here, while AndroidX moves it.
        rv.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            if (dragged == null) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                View over = recyclerView.findChildViewUnder(event.getX(), event.getY());
                RecyclerView.ViewHolder target = over == null ? null : recyclerView.getChildViewHolder(over);
                if (target != null && target != dragged) {
                    int from = dragged.getBindingAdapterPosition();
                    int to = target.getBindingAdapterPosition();
                    if (callback.onMove(recyclerView, dragged, target)) {
                        callback.onMoved(recyclerView, dragged, from, target, to, (int) event.getX(), (int) event.getY());
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragged = null;
                callback.onSelectedChanged(null, ACTION_STATE_IDLE);
            }
            return true;
        });
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        if (holder == null || recyclerView == null) return;
        int flags = callback.getMovementFlags(recyclerView, holder);
        if ((flags >> 16 & (UP | DOWN | LEFT | RIGHT)) == 0) return;
        dragged = holder;
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            // Leaves the idle-state byte empty, where AndroidX also puts the swipe and drag flags
            // there.
            return swipeFlags << 8 | dragFlags << 16;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * Never called here, since no swipe is detected.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target,
                            int toPos, int x, int y) {
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }
    }
}
