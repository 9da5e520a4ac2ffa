// Stand-in for androidx.fragment.app.DialogFragment: shows the fragment's view in a Dialog it creates.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    private int style = STYLE_NORMAL;
    private int theme = 0;
    private boolean cancelable = true;
    private Dialog dialog;
    private boolean dismissed;

    /**
     * The theme is stored as given. The library switches to a panel theme for STYLE_NO_FRAME and
     * STYLE_NO_INPUT when the theme is 0.
     */
    public void setStyle(int style, int theme) {
        this.style = style;
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public final Dialog requireDialog() {
        if (dialog == null) throw new IllegalStateException("DialogFragment " + this + " does not have a Dialog.");
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), theme);
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void showNow(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commitNow();
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        if (fragmentManager != null) fragmentManager.remove(this);
    }

    public void dismissAllowingStateLoss() {
        dismiss();
    }

    @Override
    void performCreateView(ViewGroup container) {
        if (state >= 2) return;
        dialog = onCreateDialog(null);
        // All three styles only drop the title here. For STYLE_NO_INPUT the library also marks the
        // window not focusable and not touchable.
        if (style == STYLE_NO_TITLE || style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) {
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        super.performCreateView(null);
        View v = getView();
        if (v != null) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            dialog.setContentView(v);
        }
    }

    @Override
    void performStart() {
        boolean first = state < 3;
        super.performStart();
        if (first && dialog != null && !dismissed) dialog.show();
    }

    @Override
    void performDestroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) dialog.dismiss();
        }
        super.performDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onDismiss(DialogInterface d) {
        if (!dismissed) {
            dismissed = true;
            if (fragmentManager != null) fragmentManager.remove(this);
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(dialog != null ? dialog.getContext() : requireContext());
    }
}
