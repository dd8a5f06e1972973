/*
 * Text view that applies a line height read from styles, as long as a theme flag allows it. At
 * construction it first looks for a line height among the view's own attributes. If none is found,
 * it reads a style resource id from those attributes and applies that resource's line height.
 * setTextAppearance repeats this second step for each appearance set later. All lookups go through
 * resolveFirstAttr, which tries a primary attribute, then a fallback, and uses -1 for "not found".
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.a0_2;

import app.resourceids.ClearPhaseMode;
import app.resourceids.ResourceIds;
import app.styling.AttributeReader;
import app.styling.ThemeFlags;
import app.theme.ThemeOverlays;

public class LineHeightTextView extends a0_2 {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // Supplies the platform's textViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private static boolean isLineHeightEnabled(Context context) {
        // The flag defaults to true, so line height handling stays on when the theme does not set
        // it.
        return ThemeFlags.getBoolean(
                context,
                ResourceIds.LINE_HEIGHT_ENABLED,
                true
        );
    }

    private void applyLineHeight(Resources.Theme theme, int resId) {
        TypedArray a = theme.obtainStyledAttributes(
                resId,
                ClearPhaseMode.LINE_HEIGHT_STYLEABLE
        );

        int lineHeight = resolveFirstAttr(
                getContext(),
                a,
                ClearPhaseMode.LINE_HEIGHT_ATTR,
                ClearPhaseMode.LINE_HEIGHT_FALLBACK_ATTR
        );
        // The array is recycled once the value has been read, before setLineHeight runs.
        a.recycle();

        // A value of 0 is still applied; a negative result, such as -1 when nothing was found,
        // leaves the line height unchanged.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight); // pixel-based
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // The superclass applies the appearance first, so the line height from the same resource
        // is set after it.
        super.setTextAppearance(context, resId);
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before the superclass constructor runs, so getContext() and its
        // theme inside applyStyle are the wrapped ones.
        super(ThemeOverlays.wrapWithTheme(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyStyle(attrs, defStyleAttr, 0);
    }

    private void applyStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context ctx = getContext();
        if (!isLineHeightEnabled(ctx)) {
            return;
        }

        Resources.Theme theme = ctx.getTheme();

        // 1) A line height set in the view's own attributes wins
        if (hasLineHeightAttr(ctx, theme, attrs, defStyleAttr, defStyleRes)) {
            return;
        }

        // 2) Otherwise apply the line height of the style resource given in the attributes (if any)
        int appearanceResId = readResourceId(theme, attrs, defStyleAttr, defStyleRes);

        if (appearanceResId != -1) {
            applyLineHeight(theme, appearanceResId);
        }
    }

    private static boolean hasLineHeightAttr(
            Context ctx,
            Resources.Theme theme,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                ClearPhaseMode.OVERLAY_STYLEABLE,
                defStyleAttr,
                defStyleRes
        );

        int lineHeight = resolveFirstAttr(
                ctx,
                a,
                ClearPhaseMode.LINE_HEIGHT_ENABLED_ATTR,
                ClearPhaseMode.LINE_HEIGHT_ENABLED_FALLBACK_ATTR
        );
        a.recycle();

        return lineHeight != -1;
    }

    private static int readResourceId(
            Resources.Theme theme,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                ClearPhaseMode.OVERLAY_STYLEABLE,
                defStyleAttr,
                defStyleRes
        );
        int resourceId = a.getResourceId(ClearPhaseMode.STYLE_RES_ATTR, -1);
        a.recycle();
        return resourceId;
    }

    private static int resolveFirstAttr(
            Context ctx,
            TypedArray a,
            int... attrs
    ) {
        int value = -1;

        // Stops at the first non-negative value. For attributes A and B: if A gives 12, the result
        // is 12 and B is never read; if both give -1, the result is -1, the same as for an empty
        // list.
        for (int i = 0; i < attrs.length && value < 0; i++) {
            value = AttributeReader.getInt(
                    ctx,
                    a,
                    attrs[i],
                    -1
            );
        }

        return value;
    }
}
