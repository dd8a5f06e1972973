/*
 * Wraps a Context so a view can use a style overlay declared in its XML attributes. wrapWithTheme
 * reads overlayStyle, falling back to defStyleAttr and defStyleRes. If the style is set and the
 * context is not already a ContextThemeWrapper with that style, it builds a wrapper with the style
 * and applies any theme overlay on top. Otherwise the original context is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.draratro.songpal.dj.R;

public class ThemeOverlays {
    private static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.overlayTheme
    };
    private static final int[] styleAttrs = { R.attr.overlayStyle
    };

    private static int readThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        // Indices follow the themeAttrs order: 0 is android:theme and 1 is overlayTheme. A result
        // of 0 means the attribute is unset.
        int themeId = a.getResourceId(0, 0);
        int overlayThemeId = a.getResourceId(1, 0);
        a.recycle();

        // treat 'theme=' as overlayThemeId
        return themeId != 0 ? themeId : overlayThemeId;
    }

    private static int readStyleOverlayId(Context context, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr,
                defStyleRes);
        int overlayStyleId = a.getResourceId(0, 0);
        a.recycle();

        return overlayStyleId;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        // A missing overlay style reads as 0, which means no wrapping at all, even if a theme
        // overlay is set.
        int overlayStyleId = readStyleOverlayId(context, attrs, defStyleAttr, defStyleRes);
        boolean wrapContext = overlayStyleId != 0;

        // Don't re-wrap if the context is already wrapped with the same style.
        if (wrapContext && context instanceof ContextThemeWrapper) {
            ContextThemeWrapper acw = (ContextThemeWrapper) context;
            wrapContext = acw.getThemeResId() != overlayStyleId;
        }

        // There's an overlay of some kind to apply, wrap the context.
        if (wrapContext) {
            Context wrappedContext = new ContextThemeWrapper(context, overlayStyleId);

            // Read the theme overlay from the original context and apply it to the wrapped one.
            int overlayThemeId = readThemeOverlayId(context, attrs);
            if (overlayThemeId != 0) {
                // Passing true makes the theme overlay's values replace any the overlay style
                // already set.
                wrappedContext.getTheme().applyStyle(overlayThemeId, true);
            }

            return wrappedContext;
        }

        return context;
    }
}
