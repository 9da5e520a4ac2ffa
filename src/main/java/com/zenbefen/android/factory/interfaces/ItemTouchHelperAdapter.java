/*
 * Callbacks for moving an item between positions and for removing one.
 */
package com.zenbefen.android.factory.interfaces;

public interface ItemTouchHelperAdapter {
    // 通知条目拖动
    void onItemMove(int fromPosition, int toPosition);

    //通知条目消失
    void onItemDismiss(int position);
}
