/*
 * Lays out children in wrapping lines. onMeasure does all the positioning work: it measures each
 * visible child, decides the line breaks and stores the child's x and y in its FlowLayoutParams.
 * onLayout only applies those stored positions, so it depends on a measure pass having run first.
 * Each child's spacing comes from its own params when set, otherwise from the container values
 * read by readAttributes at construction. The generate and check overrides make sure every child
 * carries FlowLayoutParams, which the casts in measuring, layout and marker drawing rely on.
 */
package VelreLia.Main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that lays out its children in lines along its orientation, starting a new line
 * when the current one is full or when a child asks for it.
 * <p/>
 * The container's spacing can be overridden per child, and spacing markers can be drawn for debugging.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Every constructor ends in readAttributes; this one passes null attrs, so all four settings
     * take their default values.
     */
    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Available space inside the padding; children are measured against this, not the raw spec
        // size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        /** Available length along the orientation */
        int size;

        /** Measure mode along the orientation */
        int sizeMode;

        // Length runs along the orientation (width when horizontal) and thickness across it; the
        // loop works in these terms so one pass serves both orientations.
        if (orientation == HORIZONTAL) {
            size = widthSize;
            sizeMode = widthMode;
        } else {
            size = heightSize;
            sizeMode = heightMode;
        }

        // keep track of the current line's length and thickness, and the biggest length and accumulated thickness for the layout
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int lineLengthWithSpacing = 0;
        int prevLinePosition = 0;
        int controlMaxLength = 0;
        int controlMaxThickness = 0;

        // An EXACTLY parent size becomes AT_MOST for children, so a child may be smaller than the
        // whole available space; other modes pass through unchanged.
        int widthMeasureChildSpec = 0;
        int heightMeasureChildSpec = 0;
        if(widthMode == MeasureSpec.EXACTLY) {
            widthMeasureChildSpec = MeasureSpec.AT_MOST;
        } else {
            widthMeasureChildSpec = widthMode;
        }

        if(heightMode == MeasureSpec.EXACTLY) {
            heightMeasureChildSpec = MeasureSpec.AT_MOST;
        } else {
            heightMeasureChildSpec = heightMode;
        }

        // go over all children, laying out along the orientation until the line is full, then starting a new line
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // GONE children take no space and get no new position.
            if (child.getVisibility() == GONE) continue;

            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMeasureChildSpec), MeasureSpec.makeMeasureSpec(heightSize, heightMeasureChildSpec));

            FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
            int horSpacing = getHorizontalSpacing(layoutParams);
            int verSpacing = getVerticalSpacing(layoutParams);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLength;
            int childThickness;
            int spacingLength;
            int spacingThickness;
            if (orientation == HORIZONTAL) {
                childLength = childWidth;
                childThickness = childHeight;
                spacingLength = horSpacing;
                spacingThickness = verSpacing;
            } else {
                childLength = childHeight;
                childThickness = childWidth;
                spacingLength = verSpacing;
                spacingThickness = horSpacing;
            }

            // Example, horizontal, size 100, spacing 10, three children 40 wide: the first ends at
            // 40 and the second at 50 + 40 = 90, both within 100; the third would end at 100 + 40
            // = 140 > 100, so it starts a new line at length 40.
            int lineLength = lineLengthWithSpacing + childLength;
            lineLengthWithSpacing = lineLength + spacingLength;

            // when sizeMode == MeasureSpec.UNSPECIFIED the line is never full
            boolean startNewLine = layoutParams.newLine || ((sizeMode != MeasureSpec.UNSPECIFIED) && (lineLength > size));
            // On a break, the previous line's thickness plus spacing is added to prevLinePosition
            // and the line counters restart from this child alone; the fullness test uses the
            // child's end without its trailing spacing.
            if (startNewLine) {
                prevLinePosition = prevLinePosition + lineThicknessWithSpacing;
                lineThickness = childThickness;
                lineLength = childLength;
                lineThicknessWithSpacing = childThickness + spacingThickness;
                lineLengthWithSpacing = lineLength + spacingLength;
            }

            // A line is as thick as its thickest child; thinner children sit at the same line
            // offset without centring.
            lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
            lineThickness = Math.max(lineThickness, childThickness);

            // layout the child
            int x, y;
            // lineLength is where this child ends, so subtracting its length gives its start along
            // the line.
            if (orientation == HORIZONTAL) {
                x = getPaddingLeft() + lineLength - childLength;
                y = getPaddingTop() + prevLinePosition;
            } else {
                x = getPaddingLeft() + prevLinePosition;
                y = getPaddingTop() + lineLength - childHeight;
            }
            layoutParams.setPosition(x, y);

            // The widest line is counted without trailing spacing, and total thickness is the last
            // line's offset plus its bare thickness, so no spacing is added after the last line.
            controlMaxLength = Math.max(controlMaxLength, lineLength);
            controlMaxThickness = prevLinePosition + lineThickness;
        }

        // The padding the children are offset by is part of the size.
        if (orientation == HORIZONTAL) {
            controlMaxLength += getPaddingLeft() + getPaddingRight();
            controlMaxThickness += getPaddingTop() + getPaddingBottom();
        } else {
            controlMaxLength += getPaddingTop() + getPaddingBottom();
            controlMaxThickness += getPaddingLeft() + getPaddingRight();
        }

        // Length and thickness are mapped back to width and height, and resolveSize clamps or
        // replaces them according to the parent's mode.
        if (orientation == HORIZONTAL)
            setMeasuredDimension(resolveSize(controlMaxLength, widthMeasureSpec), resolveSize(controlMaxThickness, heightMeasureSpec));
        else
            setMeasuredDimension(resolveSize(controlMaxThickness, widthMeasureSpec), resolveSize(controlMaxLength, heightMeasureSpec));

    }

    /**
     * A child's own vertical spacing wins when its params have one; otherwise the container value
     * is used.
     */
    private int getVerticalSpacing(FlowLayoutParams layoutParams) {
        int verSpacing;
        if (layoutParams.hasVerticalSpacing()) {
            verSpacing = layoutParams.verticalSpacing;
        } else {
            verSpacing = verticalSpacing;
        }
        return verSpacing;
    }

    /**
     * Same rule as the vertical spacing: the child's own value if set, else the container's.
     */
    private int getHorizontalSpacing(FlowLayoutParams layoutParams) {
        int horSpacing;
        if (layoutParams.hasHorizontalSpacing()) {
            horSpacing = layoutParams.horizontalSpacing;
        } else {
            horSpacing = this.horizontalSpacing;
        }
        return horSpacing;
    }

    /**
     * The l, t, r, b bounds are not used; the stored x and y are already relative to this view and
     * include the padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // place each child at the position computed in onMeasure

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();

            child.layout(layoutParams.x, layoutParams.y, layoutParams.x + child.getMeasuredWidth(), layoutParams.y + child.getMeasuredHeight());
        }
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // Markers are drawn after the child, so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawChildMarkers(canvas, child);
        return more;

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {

        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams param) {
        return convertLayoutParams(param);
    }

    /**
     * When this returns false, ViewGroup passes the params through
     * generateLayoutParams(LayoutParams), so every added child ends up with FlowLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams param) {
        return param instanceof FlowLayoutParams;
    }

    /**
     * These three factories are separate from the overrides so a subclass can supply its own
     * params type.
     */
    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams convertLayoutParams(ViewGroup.LayoutParams param) {
        return new FlowLayoutParams(param);
    }

    // ** Fields and Methods for FlowLayout

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Field initializers run before the constructor body, so the values set by readAttributes in
     * the constructors replace these defaults.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    private boolean drawSpacingMarkers = false;

    /**
     * Indices into R.styleable.FlowLayout: 0 horizontal spacing, 1 vertical spacing, 2
     * orientation, 3 markers. The recycle in finally runs even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        try {
            horizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(1, 0);
            orientation = typedArray.getInteger(2, HORIZONTAL);
            drawSpacingMarkers = typedArray.getBoolean(3, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Yellow arrows show spacing set on the child, green arrows the container default, and a short
     * red bar marks a child that forced a new line; nothing is drawn unless markers are enabled.
     */
    private void drawChildMarkers(Canvas canvas, View child) {
        if (!drawSpacingMarkers) return;

        Paint yellowPaint = createMarkerPaint(Color.YELLOW);
        Paint greenPaint = createMarkerPaint(Color.GREEN);
        Paint redPaint = createMarkerPaint(Color.RED);

        FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
        if (layoutParams.horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + layoutParams.horizontalSpacing, y, yellowPaint);
            canvas.drawLine(x + layoutParams.horizontalSpacing - 4.0f, y - 4.0f, x + layoutParams.horizontalSpacing, y, yellowPaint);
            canvas.drawLine(x + layoutParams.horizontalSpacing - 4.0f, y + 4.0f, x + layoutParams.horizontalSpacing, y, yellowPaint);
        } else if (horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, greenPaint);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y - 4.0f, x + horizontalSpacing, y, greenPaint);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y + 4.0f, x + horizontalSpacing, y, greenPaint);
        }

        if (layoutParams.verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + layoutParams.verticalSpacing, yellowPaint);
            canvas.drawLine(x - 4.0f, y + layoutParams.verticalSpacing - 4.0f, x, y + layoutParams.verticalSpacing, yellowPaint);
            canvas.drawLine(x + 4.0f, y + layoutParams.verticalSpacing - 4.0f, x, y + layoutParams.verticalSpacing, yellowPaint);
        } else if (verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, greenPaint);
            canvas.drawLine(x - 4.0f, y + verticalSpacing - 4.0f, x, y + verticalSpacing, greenPaint);
            canvas.drawLine(x + 4.0f, y + verticalSpacing - 4.0f, x, y + verticalSpacing, greenPaint);
        }

        if (layoutParams.newLine) {
            if (orientation == HORIZONTAL) {
                float x = child.getLeft();
                float y = child.getTop() + child.getHeight() / 2.0f;
                canvas.drawLine(x, y - 6.0f, x, y + 6.0f, redPaint);
            } else {
                float x = child.getLeft() + child.getWidth() / 2.0f;
                float y = child.getTop();
                canvas.drawLine(x - 6.0f, y, x + 6.0f, y, redPaint);
            }
        }
    }

    /**
     * A new anti-aliased 2-pixel paint is made on each call, so each child's marker draw builds
     * three paints.
     */
    private Paint createMarkerPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

}
