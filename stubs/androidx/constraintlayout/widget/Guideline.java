// Stand-in for androidx.constraintlayout.widget.Guideline: an invisible, zero-size marker view.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Its setters do nothing here; the library's update the layout params and move the guideline.
 */
public class Guideline extends View {
    public Guideline(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public Guideline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setGuidelinePercent(float ratio) {}

    public void setGuidelineBegin(int margin) {}

    public void setGuidelineEnd(int margin) {}
}
