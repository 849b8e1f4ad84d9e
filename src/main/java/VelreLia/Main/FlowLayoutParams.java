/*
 * Child layout params read from XML or set in code. They carry optional horizontal and vertical
 * spacing, where UNSET (-1) means the container default, plus a newLine flag and the x,y position
 * the container computes.
 */
package VelreLia.Main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Per-child layout information associated with FlowLayout.
 */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Inflation path: the base constructor reads layout_width and layout_height, then the
     * FlowLayout-specific attributes are read.
     */
    public FlowLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Only width and height are copied. Spacing stays UNSET and newLine false.
     */
    public FlowLayoutParams(ViewGroup.LayoutParams param) {
        super(param);
    }

    public boolean hasHorizontalSpacing() {
        // A spacing attribute missing from XML is read as UNSET, so this returns false for it.
        return horizontalSpacing != UNSET;
    }

    public boolean hasVerticalSpacing() {
        return verticalSpacing != UNSET;
    }


    /**
     * Written by FlowLayout.onMeasure and read by onLayout.
     */
    int x;
    int y;

    /**
     * Value signifying that the child's spacing should be the container's default.
     */
    private static int UNSET = -1;

    int horizontalSpacing = UNSET;
    int verticalSpacing = UNSET;
    boolean newLine = false;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Indices into R.styleable.FlowLayout_LayoutParams: 0 newLine, 1 horizontal spacing, 2
     * vertical spacing.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

        try {
            // getDimensionPixelSize converts dimension units to pixels and returns UNSET when the
            // attribute is absent.
            horizontalSpacing = typedArray.getDimensionPixelSize(1, UNSET);
            verticalSpacing = typedArray.getDimensionPixelSize(2, UNSET);
            newLine = typedArray.getBoolean(0, false);
        } finally {
            // Recycling in finally releases the TypedArray even if reading throws.
            typedArray.recycle();
        }
    }
}
