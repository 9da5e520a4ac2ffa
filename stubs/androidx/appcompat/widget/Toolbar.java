// Stand-in for androidx.appcompat.widget.Toolbar (AndroidX, not served): a horizontal bar with a
// title and a navigation click.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Toolbar extends LinearLayout {
    private TextView titleView;
    private View.OnClickListener navigationListener;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTitle(CharSequence title) {
        if (titleView == null) {
            titleView = new TextView(getContext());
            addView(titleView);
        }
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView == null ? null : titleView.getText();
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationListener = listener;
    }

    /**
     * The icon is ignored and nothing here ever calls the stored navigation listener; AndroidX
     * shows the icon as a button that calls it.
     */
    public void setNavigationIcon(int resId) {
    }
}
