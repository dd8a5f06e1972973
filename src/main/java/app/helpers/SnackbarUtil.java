/*
 * Shows Material snackbars on an activity, fragment or given view, with the text capped at five
 * lines. The static methods forward to the single Companion instance, which finds a host view,
 * builds and styles the snackbar, and posts show() to the main thread so it can be called from any
 * thread. For activities and fragments the host is the first child of the content frame; when none
 * is found, the message is only logged and dropped.
 */
package app.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.draratro.songpal.dj.R;

import util.Logger2;

public final class SnackbarUtil {

    /**
     * This is the only instance, because Companion's constructor is private.
     */
    public static final Companion Companion = new Companion();

    private static final String TAG = SnackbarUtil.class.getSimpleName();
    private static final int MAX_LINES = 5;

    public static void showOnView(View view, String message) {
        Companion.showLongOnView(view, message);
    }

    public static void showOnFragment(Fragment fragment, String message) {
        Companion.showLongOnFragment(fragment, message);
    }

    public static void showLongOnActivity(Activity activity, String message) {
        Companion.showLongOnActivity(activity, message);
    }

    public static void showLongOnFragment(Fragment fragment, String message) {
        Companion.showLongOnFragment(fragment, message);
    }

    public static void showLongOnActivityRes(Activity activity, int resId) {
        // The string is resolved here, then shown like a plain long message.
        Companion.showLongOnActivity(activity, activity.getString(resId));
    }

    public static void showLongOnView(View view, String message) {
        Companion.showLongOnView(view, message);
    }

    public static void showShortOnActivityRes(Activity activity, int resId) {
        Companion.showShortOnActivityRes(activity, resId);
    }

    public static void showShortOnActivity(Activity activity, String message) {
        Companion.showShortOnActivity(activity, message);
    }

    public static void showShortOnView(View view, String message) {
        // Delegates to showShortOnViewLong, whose duration works out to LENGTH_SHORT.
        Companion.showShortOnViewLong(view, message);
    }

    public static void showShortOnFragment(Fragment fragment, String message) {
        Companion.showShortOnFragmentLong(fragment, message);
    }

    public static final class Companion {

        private Companion() {
        }

        @Nullable
        private View findFragmentView(@NonNull Fragment fragment) {
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // fragment callers must be attached to an activity.
            final FragmentActivity activity = fragment.requireActivity();
            return findContentView(activity);
        }

        @Nullable
        private View findContentView(@NonNull Activity activity) {
            // First uses the activity's own lookup of the content frame and takes its first child,
            // the layout set with setContentView.
            final View v1 = activity.findViewById(android.R.id.content);
            View v2 = null;
            if (v1 instanceof ViewGroup) {
                final ViewGroup v11 = (ViewGroup) v1;
                v2 = v11.getChildAt(0);
            }

            if (v2 != null) {
                Logger2.debug(TAG, "show snackbar inside activity contentView");
                return v2;
            } else {
                // Fallback: the same lookup through the window's decor view; a content frame with
                // no children yields null here too.
                final View v3 = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                View v4 = null;
                if (v3 instanceof ViewGroup) {
                    final ViewGroup v31 = (ViewGroup) v3;
                    v4 = v31.getChildAt(0);
                }
                if (v4 != null) {
                    Logger2.debug(TAG, "show snackbar inside window contentView");
                    return v4;
                }
                // do nothing.
                return null;
            }
        }

        private void styleSnackbar(@NonNull Snackbar sb) {
            View v = sb.getView();
            final TextView text = v.findViewById(R.id.snackbar_text);
            if (text != null) {
                // Allows up to MAX_LINES (5) lines instead of the snackbar's default line limit.
                text.setMaxLines(MAX_LINES);
            }
        }

        public void showLongOnActivity(Activity activity, String message) {
            final View view = findContentView(activity);
            if (view != null) {
                // Snackbar.make walks up from this view to find a suitable parent, so any view
                // inside the layout can serve as the anchor.
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                styleSnackbar(snackbar);
                // runOnUiThread shows the snackbar at once when already on the UI thread and posts
                // it otherwise.
                activity.runOnUiThread(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }

        public void showLongOnView(View view, String message) {
            Logger2.debug(TAG, "show snackbar inside View");
            // The caller must pass a non-null view; it is used directly as the snackbar anchor.
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            styleSnackbar(snackbar);
            // view.post queues show on the UI thread; for a view not yet attached, it runs once
            // the view is attached.
            view.post(snackbar::show);
        }

        public void showLongOnFragmentRes(Fragment fragment, int resId) {
            final View view = findFragmentView(fragment);
            if (view != null) {
                // Snackbar.make resolves the resource id against the view's context.
                Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
                styleSnackbar(snackbar);
                // Posting to the main looper delays show to the main thread even when called from
                // it, so it runs after the current message.
                new Handler(Looper.getMainLooper()).post(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }

        public void showLongOnFragment(Fragment fragment, String message) {
            final View view = findFragmentView(fragment);
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                styleSnackbar(snackbar);
                new Handler(Looper.getMainLooper()).post(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }

        public void showShortOnActivityRes(Activity activity, int resId) {
            final View view = findContentView(activity);
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_SHORT);
                styleSnackbar(snackbar);
                activity.runOnUiThread(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }

        public void showShortOnActivity(Activity activity, String message) {
            final View view = findContentView(activity);
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
                styleSnackbar(snackbar);
                activity.runOnUiThread(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }

        public void showShortOnViewLong(View view, String message) {
            Logger2.debug(TAG, "show snackbar inside View");
            // LENGTH_LONG is 0 in the Material library, so LENGTH_LONG - 1 is -1, which equals
            // LENGTH_SHORT; the snackbar therefore uses the short duration.
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG - 1);
            styleSnackbar(snackbar);
            view.post(snackbar::show);
        }

        public void showShortOnFragmentLong(Fragment fragment, String message) {
            final View view = findFragmentView(fragment);
            if (view != null) {
                // Same arithmetic as showShortOnViewLong: the duration is -1, that is
                // LENGTH_SHORT.
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG - 1);
                styleSnackbar(snackbar);
                new Handler(Looper.getMainLooper()).post(snackbar::show);
            } else {
                Logger2.debug(TAG, "show snackbar: no view, do nothing.");
            }
        }
    }
}
