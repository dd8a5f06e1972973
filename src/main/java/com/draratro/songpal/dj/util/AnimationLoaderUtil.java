/*
 * Inflates the fragment fade-in and fade-out animators from resources using the application
 * context, so callers need no Context of their own.
 */
package com.draratro.songpal.dj.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

/**
 * Animation loading util.
 */
public final class AnimationLoaderUtil {

    private AnimationLoaderUtil() {
    }

    /**
     * フェードインAnimatorを取得します
     * @return フェードインAnimator
     */
    public static Animator getEnterAnimation() {
        // The returned animator is not started or given a target; the caller must attach and start
        // it.
        Animator animator = AnimatorInflater
                .loadAnimator(MyApplication.getAppContext(), R.animator.fragment_fade_enter);
        return animator;
    }

    /**
     * フェードアウトAnimatorを取得します
     * @return フェードアウトAnimator
     */
    public static Animator getExitAnimation() {
        Animator animator = AnimatorInflater
                .loadAnimator(MyApplication.getAppContext(), R.animator.fragment_fade_exit);
        return animator;
    }
}
