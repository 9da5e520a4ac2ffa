/*
 * Shows a small popup of up to three map buttons (locate, show list, show map) near the
 * bottom-right corner of a parent view, and forwards their clicks to an OnMenuClick. The content
 * view and the PopupWindow are created on the first showLocationMenu call and reused afterwards.
 * Which buttons are visible comes from flags stored by setMenuShow and applied through changeMenu
 * each time the popup is shown.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.util.SizeUtils;

public class LocationMenuPop {
    private View locationView;
    private PopupWindow locationWindow;
    private ImageView menuLocation, menuShowList, menuShowMap;
    /**
     * These flags are applied on every show; the map button starts hidden.
     */
    private boolean showLocation = true, showList = true, showMap = false;

    /**
     * The popup sits 10dp from the right edge and followHeight plus 8dp above the bottom. For
     * example, followHeight 100px at 3x density gives a bottom offset of 100 + 24 = 124px.
     */
    public void showLocationMenu(Context mContext, View parent, int followHeight, final OnMenuClick onMenuClick) {
        int paddingRight = SizeUtils.dp2px(10);
        int bottomOffset = followHeight + SizeUtils.dp2px(8);
        // Fast path for a window that exists but is hidden: reapply the flags and show it again
        // without rebuilding anything.
        if (locationWindow != null && !locationWindow.isShowing()) {
            changeMenu(showLocation, showList, showMap);
            locationWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.END, paddingRight, bottomOffset);
            return;
        }
        // Listeners are bound only when the view is first inflated. The onMenuClick passed on that
        // first call is the one the buttons keep calling, and later arguments are not used.
        if (locationView == null) {
            locationView = LayoutInflater.from(mContext).inflate(R.layout.mod_map_layout_location, null);
            menuLocation = locationView.findViewById(R.id.mod_map_iv_locate_my_position);
            menuShowList = locationView.findViewById(R.id.mod_map_iv_search_result_list);
            menuShowMap = locationView.findViewById(R.id.mod_map_iv_show_map);
            menuLocation.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (null != onMenuClick) {
                        onMenuClick.onMenuLocation();
                    }
                }
            });
            menuShowList.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (null != onMenuClick) {
                        onMenuClick.onMenuList();
                    }
                }
            });
            menuShowMap.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (null != onMenuClick) {
                        onMenuClick.onMenuShowMap();
                    }
                }
            });
        }
        if (locationWindow == null) {
            locationWindow = new PopupWindow(locationView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        changeMenu(showLocation, showList, showMap);
        locationWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.END, paddingRight, bottomOffset);
    }

    public void setMenuShow(boolean showLocation, boolean showList, boolean showMap) {
        this.showLocation = showLocation;
        this.showList = showList;
        this.showMap = showMap;
    }

    /**
     * Applies the given visibility at once without storing it, so the next show reverts to the
     * setMenuShow flags. Before the first show nothing is inflated yet, and the call does nothing.
     */
    public void changeMenu(boolean showLocation, boolean showList, boolean showMap) {
        if (locationView != null) {
            Util.setVisibility(menuLocation, showLocation ? View.VISIBLE : View.GONE);
            Util.setVisibility(menuShowList, showList ? View.VISIBLE : View.GONE);
            Util.setVisibility(menuShowMap, showMap ? View.VISIBLE : View.GONE);
        }
    }

    public void dismissLocationMenu() {
        if (locationWindow != null && locationWindow.isShowing()) {
            locationWindow.dismiss();
        }
    }

    public interface OnMenuClick {
        public void onMenuList();

        public void onMenuLocation();

        public void onMenuShowMap();
    }
}
