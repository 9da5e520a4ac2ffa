/*
 * A harvest row holder that only hands its row layout to Harvest9BaseHolder.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;

import com.zenbefen.android.factory.modharveststyle9.R;

/** A harvest content row of the plain styles (cssid 1, 2 and 4), and of any style without a holder of its own. */
public class Harvest9ViewHolder1 extends Harvest9BaseHolder {

    public Harvest9ViewHolder1(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.harvest9_item_view1, parent);
    }
}
