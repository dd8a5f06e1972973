package app.helpers;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

public final class AnimatorUtils {
    /**
     * Creates a fade-in animator with a start delay.
     *
     * @return new {@link Animator} instance ready to target a {@link android.view.View}
     */
    public static Animator createFadeInAnimator() {
        // Each call inflates a new instance, so one animator is never shared between views; the
        // start delay comes from the resource.
        return AnimatorInflater.loadAnimator(MyApplication.getAppContext(), R.animator.fragment_fade_enter_with_delay);
    }

    /**
     * Creates a fade-out animator.
     *
     * @return new {@link Animator} instance
     */
    public static Animator createFadeOutAnimator() {
        return AnimatorInflater.loadAnimator(MyApplication.getAppContext(), R.animator.fragment_fade_exit);
    }
}
