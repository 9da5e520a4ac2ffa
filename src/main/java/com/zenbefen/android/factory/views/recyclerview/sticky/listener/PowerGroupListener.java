/*
 * SimpleDecoration measures and draws the returned view itself on every draw; a null view draws
 * only the background band.
 */
package com.zenbefen.android.factory.views.recyclerview.sticky.listener;

import android.view.View;

/**
 * A {@link GroupListener} that also gives the view drawn as the group's header.
 */
public interface PowerGroupListener extends GroupListener {
    View getGroupView(int position);
}
