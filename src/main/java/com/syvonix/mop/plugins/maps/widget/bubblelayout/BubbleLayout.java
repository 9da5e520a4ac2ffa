/*
 * Draws a speech-bubble background with an arrow behind a FrameLayout's children and pads the
 * content so the children sit inside the bubble body. The constructor reads arrow size, position,
 * direction, corner radius, colors and stroke from attributes, and setters can change most of them
 * later. Each layout pass builds a new BubbleDrawable from the current size and fields, and
 * dispatchDraw paints it before the children. Arrow and stroke padding are added on top of the
 * padding the view already has, so a change to arrow size or stroke width must first remove the
 * old amount and then add the new one.
 */
package com.syvonix.mop.plugins.maps.widget.bubblelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.syvonix.mop.plugins.maps.R;

/**
 * BubbleLayout
 * A layout that draws a bubble with an arrow behind its children.
 */

public class BubbleLayout extends FrameLayout {

    /**
     * Added as padding on the left or right side, and used to center the arrow along the top or
     * bottom edge.
     */
    private float arrowWidth;
    /**
     * Added as padding on the top or bottom side, and used to center the arrow along the left or
     * right edge.
     */
    private float arrowHeight;

    //Arrow draw position
    private float arrowPosition;
    private int bubbleColor;
    private int strokeColor;
    /**
     * The width that layouts created after a change fall back to when no stroke width attribute is
     * given; because -1 is not positive, no stroke padding is added for it.
     */
    public static float defaultStrokeWidth = -1;
    private float strokeWidth;
    private float cornersRadius;
    /**
     * Selects both the side that gets the padding and how updateBubbleRect places the arrow; it is
     * read once from attributes.
     */
    private ArrowDirection arrowDirection;
    /**
     * Null until the first layout, and replaced on every onLayout.
     */
    private BubbleDrawable bubbleDrawable;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FinMopPluginsBubbleLayout);

        // With no attributes, the defaults are an 8 dp arrow, 12 dp arrow position, square
        // corners, a white bubble, a gray stroke and a LEFT arrow.
        arrowWidth = ta.getDimension(R.styleable.FinMopPluginsBubbleLayout_bl_arrowWidth, dpToPx(8f, context));
        arrowHeight = ta.getDimension(R.styleable.FinMopPluginsBubbleLayout_bl_arrowHeight, dpToPx(8f, context));
        cornersRadius = ta.getDimension(R.styleable.FinMopPluginsBubbleLayout_bl_cornersRadius, 0f);
        arrowPosition = ta.getDimension(R.styleable.FinMopPluginsBubbleLayout_bl_arrowPosition, dpToPx(12f, context));
        bubbleColor = ta.getColor(R.styleable.FinMopPluginsBubbleLayout_bl_bubbleColor, Color.WHITE);
        strokeWidth = ta.getDimension(R.styleable.FinMopPluginsBubbleLayout_bl_strokeWidth, defaultStrokeWidth);
        strokeColor = ta.getColor(R.styleable.FinMopPluginsBubbleLayout_bl_strokeColor, Color.GRAY);
        arrowDirection = ArrowDirection.fromValue(
                ta.getInt(R.styleable.FinMopPluginsBubbleLayout_bl_arrowDirection, ArrowDirection.LEFT.getValue()));
        // The attribute values have already been copied into fields, so the array can be recycled
        // before the padding is applied.
        ta.recycle();

        // Adds to any padding set in XML instead of replacing it.
        addArrowPadding();
    }

    public BubbleLayout setArrowHeight(float arrowHeight) {
        // The old contribution has to come off before the field changes, because removing it with
        // the new value would leave the difference in the padding; setPadding then asks for a new
        // layout by itself.
        removeArrowPadding();
        this.arrowHeight = arrowHeight;
        addArrowPadding();
        return this;
    }

    public BubbleLayout setArrowWidth(float arrowWidth) {
        removeArrowPadding();
        this.arrowWidth = arrowWidth;
        addArrowPadding();
        return this;
    }

    public BubbleLayout setCornersRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
        // requestLayout leads to onLayout, and onLayout builds the drawable again with the new
        // value; padding is not involved here.
        requestLayout();
        return this;
    }

    public BubbleLayout setStrokeWidth(float strokeWidth) {
        removeArrowPadding();
        this.strokeWidth = strokeWidth;
        addArrowPadding();
        return this;
    }

    public BubbleLayout setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        requestLayout();
        return this;
    }

    public BubbleLayout setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        requestLayout();
        return this;
    }

    public BubbleLayout setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        requestLayout();
        return this;
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public float getArrowPosition() {
        return arrowPosition;
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The drawable is null before the first layout, so nothing is painted then.
        if (bubbleDrawable != null) {
            // Painting the bubble before super.dispatchDraw keeps the children on top of it.
            bubbleDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //Rebuild the bubble for the current size
        updateBubbleRect(0, getWidth(), 0, getHeight());
    }

    /**
     * Builds the bubble drawable for the given bounds.
     */
    private void updateBubbleRect(int left, int right, final int top, final int bottom) {
        // The bounds passed in start at 0 and end at the view size, so this check fails only for a
        // negative size, and in that case the previous drawable stays in use.
        if (right >= left && bottom >= top) {
            RectF bodyRect = new RectF(left, top, right, bottom);

            float arrowPositionFloat = arrowPosition;
            // Centered and right-aligned directions compute the arrow offset from the size; LEFT,
            // RIGHT, TOP and BOTTOM use arrowPosition unchanged. For LEFT_CENTER with a height of
            // 100 and an arrowHeight of 20, the offset is 50 - 10 = 40. For TOP_RIGHT with right =
            // 200, arrowPosition = 12 and arrowWidth = 16, it is 200 - 12 - 8 = 180, so
            // arrowPosition counts from the right edge.
            switch (arrowDirection) {
                case LEFT_CENTER:
                case RIGHT_CENTER: {
                    arrowPositionFloat = ((bottom - top) / 2f) - arrowHeight / 2f;
                    break;
                }
                case TOP_CENTER:
                case BOTTOM_CENTER: {
                    arrowPositionFloat = ((right - left) / 2f) - arrowWidth / 2f;
                    break;
                }
                case TOP_RIGHT:
                case BOTTOM_RIGHT: {
                    arrowPositionFloat = right - arrowPosition - arrowWidth / 2f;
                    break;
                }
                default:
                    break;
            }
            bubbleDrawable = new BubbleDrawable(bodyRect, arrowWidth, cornersRadius, arrowHeight, arrowPositionFloat, strokeWidth, strokeColor, bubbleColor, arrowDirection);
        }
    }

    /**
     * Adds padding for the arrow and the stroke so the children
     * are not drawn over them.
     */
    private void addArrowPadding() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Each direction pads only the side that carries the arrow, using arrowWidth for left and
        // right and arrowHeight for top and bottom. The compound += casts the float sum back to
        // int, which drops any fraction.
        switch (arrowDirection) {
            case LEFT: {
                paddingLeft += arrowWidth;
                break;
            }
            case RIGHT: {
                paddingRight += arrowWidth;
                break;
            }
            case TOP: {
                paddingTop += arrowHeight;
                break;
            }
            case BOTTOM: {
                paddingBottom += arrowHeight;
                break;
            }
            case LEFT_CENTER: {
                paddingLeft += arrowWidth;
                break;
            }
            case RIGHT_CENTER: {
                paddingRight += arrowWidth;
                break;
            }
            case TOP_RIGHT: {
                paddingTop += arrowHeight;
                break;
            }
            case TOP_CENTER: {
                paddingTop += arrowHeight;
                break;
            }
            case BOTTOM_RIGHT: {
                paddingBottom += arrowHeight;
                break;
            }
            case BOTTOM_CENTER: {
                paddingBottom += arrowHeight;
                break;
            }
            default:
                break;
        }
        // A positive stroke adds its width on all four sides, while a zero or negative stroke
        // width adds nothing.
        if (strokeWidth > 0) {
            paddingLeft += strokeWidth;
            paddingRight += strokeWidth;
            paddingTop += strokeWidth;
            paddingBottom += strokeWidth;
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Mirrors addArrowPadding step for step and reads the current field values, so it has to run
     * before any of those fields change.
     */
    private void removeArrowPadding() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        switch (arrowDirection) {
            case LEFT: {
                paddingLeft -= arrowWidth;
                break;
            }
            case RIGHT: {
                paddingRight -= arrowWidth;
                break;
            }
            case TOP: {
                paddingTop -= arrowHeight;
                break;
            }
            case BOTTOM: {
                paddingBottom -= arrowHeight;
                break;
            }
            case LEFT_CENTER: {
                paddingLeft -= arrowWidth;
                break;
            }
            case RIGHT_CENTER: {
                paddingRight -= arrowWidth;
                break;
            }
            case TOP_RIGHT: {
                paddingTop -= arrowHeight;
                break;
            }
            case TOP_CENTER: {
                paddingTop -= arrowHeight;
                break;
            }
            case BOTTOM_RIGHT: {
                paddingBottom -= arrowHeight;
                break;
            }
            case BOTTOM_CENTER: {
                paddingBottom -= arrowHeight;
                break;
            }
            default:
                break;
        }
        if (strokeWidth > 0) {
            paddingLeft -= strokeWidth;
            paddingRight -= strokeWidth;
            paddingTop -= strokeWidth;
            paddingBottom -= strokeWidth;
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static float dpToPx(float dp, Context context) {
        // densityDpi and DENSITY_DEFAULT are both ints, so the division is done in float to keep
        // the fraction. At 420 dpi, 420 / 160 = 2.625, so 8 dp becomes 21 px.
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
