/*
 * Custom top bar that inflates its own layout and wires its four child views to one ClickListener.
 * Each view reports a fixed NavAction, so one listener can tell the taps apart with a switch. The
 * setters only change the text, size, visibility, selection or icon of those child views; they
 * hold no other state.
 */
package com.zenbefen.android.hoowebsdk.webactivity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.lib_hogeview.R;

/**
 * The web page's top bar: back, a second left button (close, or collapse of a floating page), the title and
 * the share menu button; each click is reported with its NavAction.
 */
public class WebActionBar extends ConstraintLayout {

    public enum NavAction {
        BACK, LEFT_SECOND, TITLE, MENU
    }

    public interface ClickListener {
        void onClick(NavAction action, View view);
    }

    private final ImageView ivLeft;
    private final ImageView ivLeftSecond;
    private final TextView tvTitle;
    private final ImageView ivRight;
    private ClickListener clickListener;

    public WebActionBar(Context context) {
        this(context, null);
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the inflated children to the bar and returns the bar
        // itself, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.action_bar_default, this);
        ivLeft = view.findViewById(R.id.btn_left);
        ivLeftSecond = view.findViewById(R.id.btn_left_second);
        tvTitle = view.findViewById(R.id.title);
        ivRight = view.findViewById(R.id.btn_right);
        // The mapping is fixed: left icon to BACK, second left icon to LEFT_SECOND, title text to
        // TITLE and right icon to MENU.
        ivLeft.setOnClickListener(v -> click(NavAction.BACK, v));
        ivLeftSecond.setOnClickListener(v -> click(NavAction.LEFT_SECOND, v));
        tvTitle.setOnClickListener(v -> click(NavAction.TITLE, v));
        ivRight.setOnClickListener(v -> click(NavAction.MENU, v));
    }

    /**
     * Clicks that arrive before setClickListener, or after it was set to null, are dropped.
     */
    private void click(NavAction action, View v) {
        if (clickListener != null) {
            clickListener.onClick(action, v);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitleTextSize(float size) {
        tvTitle.setTextSize(size);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as do the other visibility setters.
     */
    public void setTitleTextVisibility(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
    }

    public void setLeftSecondVisibility(int visibility) {
        ivLeftSecond.setVisibility(visibility);
    }

    /**
     * Only sets the view's selected state; the icon changes only if its drawable reacts to that
     * state.
     */
    public void setLeftSecondSelected(boolean selected) {
        ivLeftSecond.setSelected(selected);
    }

    public void setBtnLeftDrawable(Drawable drawable) {
        ivLeft.setImageDrawable(drawable);
    }

    public void setBtnLeftSecondDrawable(Drawable drawable) {
        ivLeftSecond.setImageDrawable(drawable);
    }
}
