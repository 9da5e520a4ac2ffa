/*
 * A TextView that cuts long text to three lines ending in "…" and a coloured "展开", and shows it
 * whole after a tap. setText stores the full text, then posts render so the layout exists when
 * lines are counted. render rebuilds the shown text from fullText under the rendering flag, which
 * keeps those internal setText calls from resetting the stored text.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A harvest item's title that folds to a few lines: folded, its end reads "展开" in the hint colour
 * and a tap unfolds it; unfolded, a tap folds it again.
 */
public class Harvest9ExpandableTextView extends TextView {
    private static final String TO_EXPAND = "展开";
    private static final int FOLDED_LINES = 3;
    private int mToExpandHintColor = 0xFF4F70FF;
    private CharSequence fullText;
    private boolean expanded;
    /**
     * Set only while render runs, so setText can tell its own calls from outside ones.
     */
    private boolean rendering;

    public Harvest9ExpandableTextView(Context context) {
        this(context, null);
    }

    public Harvest9ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles between folded and unfolded.
                expanded = !expanded;
                render();
            }
        });
    }

    public void setmToExpandHintColor(int color) {
        mToExpandHintColor = color;
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (rendering) {
            super.setText(text, type);
            return;
        }
        fullText = text == null ? "" : text;
        expanded = false;
        // Shown whole for now, with the fold state reset to folded.
        super.setText(fullText, type);
        // Posted because the layout and its line count only exist after the view is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        rendering = true;
        try {
            renderText();
        } finally {
            rendering = false;
        }
    }

    private void renderText() {
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
            super.setText(fullText, BufferType.NORMAL);
            return;
        }
        setMaxLines(FOLDED_LINES);
        // With no layout yet, or three lines or fewer, the full text stays; setMaxLines alone
        // limits it.
        if (getLayout() != null && getLayout().getLineCount() > FOLDED_LINES) {
            // Leaves room on line three for the ellipsis and hint. If line three ends at index 60,
            // 60 - 2 - 1 = 57 characters are kept, then "…" and "展开" bring it back to 60. Short
            // text clamps to 0.
            int end = Math.max(0, getLayout().getLineEnd(FOLDED_LINES - 1) - TO_EXPAND.length() - 1);
            SpannableStringBuilder b = new SpannableStringBuilder(fullText.subSequence(0, Math.min(end, fullText.length())));
            b.append("…");
            int start = b.length();
            b.append(TO_EXPAND);
            b.setSpan(new ForegroundColorSpan(mToExpandHintColor), start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(b, BufferType.NORMAL);
        } else {
            super.setText(fullText, BufferType.NORMAL);
        }
    }
}
