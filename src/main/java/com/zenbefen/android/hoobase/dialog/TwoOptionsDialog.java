/*
 * Shows a frameless dialog pinned to the bottom of the screen, with two option buttons and a
 * cancel button. A tap reports "option1", "option2" or "cancel" to an optional listener, and the
 * dialog then dismisses itself. onCreate sets the style. onCreateView then inflates the layout and
 * calls bindViews, which looks up the views and applies any supplied texts. Only after that does
 * it call bindClickListeners, which needs those views to be set.
 */
package com.zenbefen.android.hoobase.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.hoobase.R;

public class TwoOptionsDialog extends DialogFragment {
    public TextView cancelView;
    public TextView optionOneView;
    /**
     * May be null, so each click handler checks before calling it; the dialog dismisses either
     * way.
     */
    public OptionListener optionListener;
    /**
     * When null, the button keeps the text from its layout.
     */
    public String optionOneText;
    public String optionTwoText;
    public TextView optionTwoView;
    public TextView titleView;

    public interface OptionListener {
        void onOptionSelected(String option);
    }

    /**
     * Leaves both texts and the listener null, so the buttons show their layout text and a tap
     * only dismisses the dialog.
     */
    public TwoOptionsDialog() {
    }

    public TwoOptionsDialog(String optionOneText, String optionTwoText, OptionListener optionListener) {
        this.optionOneText = optionOneText;
        this.optionTwoText = optionTwoText;
        this.optionListener = optionListener;
    }

    /**
     * Copies the field into a local so the null check and the call see the same listener.
     */
    private void onOptionOneClick(View view) {
        OptionListener optionListener = this.optionListener;
        if (optionListener != null) {
            optionListener.onOptionSelected("option1");
        }
        dismiss();
    }

    private void onOptionTwoClick(View view) {
        OptionListener optionListener = this.optionListener;
        if (optionListener != null) {
            optionListener.onOptionSelected("option2");
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        OptionListener optionListener = this.optionListener;
        if (optionListener != null) {
            optionListener.onOptionSelected("cancel");
        }
        dismiss();
    }

    /**
     * Must run after bindViews: before it the view fields are null and this throws a
     * NullPointerException.
     */
    public void bindClickListeners() {
        this.optionOneView.setOnClickListener(view -> onOptionOneClick(view));
        this.optionTwoView.setOnClickListener(view -> onOptionTwoClick(view));
        this.cancelView.setOnClickListener(view -> onCancelClick(view));
    }

    public void bindViews(View view) {
        this.optionOneView = view.findViewById(R.id.options_one);
        this.optionTwoView = view.findViewById(R.id.options_two);
        this.cancelView = view.findViewById(R.id.options_cancel);
        this.titleView = view.findViewById(R.id.options_title);
        String str = this.optionOneText;
        if (str != null) {
            this.optionOneView.setText(str);
        }
        String str2 = this.optionTwoText;
        if (str2 != null) {
            this.optionTwoView.setText(str2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With no frame, the NoBackgroundDialog theme alone shapes the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoBackgroundDialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_two_options, viewGroup, false);
        bindViews(view);
        bindClickListeners();
        // getDialog is null when the fragment is shown embedded rather than as a dialog; then only
        // the inflated view is returned, with no window changes.
        if (getDialog() != null) {
            // The no-title feature must be requested before the dialog's content is set, which
            // happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.AdvertisementAnimate);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Pins the window to the screen's bottom edge.
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
        return view;
    }
}
