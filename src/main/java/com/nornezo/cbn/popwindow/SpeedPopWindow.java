/*
 * Popup that lets the user pick a playback speed. The constructor labels and wires four rows and
 * highlights the default. A tap highlights its row, reports the row index to the listener and
 * closes the popup. showPopupWindow opens the popup over the right half of the screen, or closes
 * it if it is already open.
 */
package com.nornezo.cbn.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornezo.cshd.databinding.LibVideoPopSpeedBinding;

/**
 * 倍速选择浮窗：四档依次为 2.0、1.5、1.25、1.0 倍，选中的一档高亮；点选交给 IChangeSpeedListener
 */
public class SpeedPopWindow extends PopupWindow implements View.OnClickListener {
    private static final int SELECTED = Color.parseColor("#EB5A24");
    private static final int NORMAL = Color.WHITE;

    private final Activity activity;
    private final LibVideoPopSpeedBinding binding;
    private IChangeSpeedListener iChangeSpeed;
    /**
     * Index 3, the 1.0X row, stays selected until another row is chosen.
     */
    private int selected = 3;

    public SpeedPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        binding = LibVideoPopSpeedBinding.inflate(LayoutInflater.from(activity));
        setContentView(binding.getRoot());
        setFocusable(true);
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        binding.tvFirst.setText("2.0X");
        binding.tvSecond.setText("1.5X");
        binding.tvThird.setText("1.25X");
        binding.tvFourth.setText("1.0X");
        binding.llFirst.setOnClickListener(this);
        binding.llSecond.setOnClickListener(this);
        binding.llThird.setOnClickListener(this);
        binding.llFourth.setOnClickListener(this);
        changeForSelectedSpeed(selected);
    }

    public void setiChangeSpeed(IChangeSpeedListener iChangeSpeed) {
        this.iChangeSpeed = iChangeSpeed;
    }

    /** 高亮第 position 档（0~3） */
    public void changeForSelectedSpeed(int position) {
        selected = position;
        TextView[] items = {binding.tvFirst, binding.tvSecond, binding.tvThird, binding.tvFourth};
        for (int i = 0; i < items.length; i++) {
            // An index outside 0–3 is still stored but leaves every row white.
            items[i].setTextColor(i == position ? SELECTED : NORMAL);
        }
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        int position;
        // Any view other than the first three rows maps to index 3.
        if (v == binding.llFirst) position = 0;
        else if (v == binding.llSecond) position = 1;
        else if (v == binding.llThird) position = 2;
        else position = 3;
        changeForSelectedSpeed(position);
        // The listener gets the row index, not the speed, so index 1 means 1.5X.
        if (iChangeSpeed != null) iChangeSpeed.onChangeSpeed(position);
        dismiss();
    }

    /** 在右半屏弹出；已弹出时收起 */
    public void showPopupWindow(View view) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Half the display width, e.g. 540 px on a 1080 px screen. The same value used as the x
        // offset pushes the popup to the right of the anchor's left edge by half the screen.
        setWidth(display.getWidth() / 2);
        if (!isShowing()) {
            showAsDropDown(view, display.getWidth() / 2, 0);
        } else {
            dismiss();
        }
    }

    public interface IChangeSpeedListener {
        void onChangeSpeed(int position);
    }
}
