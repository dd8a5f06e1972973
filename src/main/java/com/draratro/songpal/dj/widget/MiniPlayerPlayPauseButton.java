/*
 * Shows a play/pause control as a FrameLayout with one image button child. Resting states use this
 * view's background with the icon image cleared; transitions show a frame animation on the icon.
 * setState without animation cancels any running animation and shows the static look right away.
 * With animation it records pendingState and, unless an animation is running, plays the
 * transition. When the total frame duration has passed, applyPendingState either shows the static
 * look or, if the target changed meanwhile, plays the next transition. Each state can be enabled
 * or disabled separately, and the rule is applied whenever that state is shown.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draratro.songpal.dj.R;

import java.util.EnumMap;

/**
 * Animated button. Animates between play and pause state.
 * This component uses hard-coded drawable resources, so it is not portable.
 */
public class MiniPlayerPlayPauseButton extends FrameLayout {

    /**
     * Starts at PLAY so that the setState(PAUSE, false) call in init is not skipped as a repeat.
     */
    private State state = State.PLAY;
    private ImageView icon;
    private boolean animating;
    /**
     * The latest target requested with animation; it is compared when a running animation ends.
     */
    private State pendingState;
    /**
     * Holds an enabled flag for each state; init fills both keys, which setStaticBackground relies
     * on when it unboxes the value.
     */
    private final EnumMap<State, Boolean> enabledStates = new EnumMap<>(State.class);

    /**
     * Created with the looper of the thread that builds the view; delayed animation completions
     * run on that thread.
     */
    private final Handler handler = new Handler();

    public enum State {PLAY, PAUSE}

    public interface OnAnimationDone {
        void onFinished();
    }

    private int playToPauseAnim;
    private int pauseToPlayAnim;
    private int playBackground;
    private int pauseBackground;
    private int playPauseBackground;

    public MiniPlayerPlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniPlayerPlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MiniPlayerPlayPauseButton(Context context, AttributeSet attrs, int defStyle,
                                     int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        init(context);
    }

    private static ImageView createIcon(Context context, int playBackground) {
        ImageView icon = new ImageButton(context);
        icon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(playBackground);
        icon.setBackgroundColor(0); // Hides ImageButton border
        return icon;
    }

    private void init(Context context) {
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        loadResourceIds();

        // The icon must exist before setState runs, because setStaticBackground calls setEnabled,
        // which also changes the icon.
        icon = createIcon(context, playBackground);
        icon.setOnClickListener((v) -> onIconClick(v));
        addView(icon);

        enabledStates.put(State.PLAY, Boolean.TRUE);
        enabledStates.put(State.PAUSE, Boolean.TRUE);

        setState(State.PAUSE, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this layout's own handling rather than to the icon.
        return true;
    }

    private void onIconClick(View v) {
        // Passes a click on the icon on to this view's own click listener.
        callOnClick();
    }

    private void applyPendingState(State s) {
        // Example: during a PAUSE animation, setState(PLAY, true) sets pendingState to PLAY. When
        // the animation ends, s is PAUSE, so the PLAY transition plays next. If no change arrived,
        // the static look for s is shown.
        if (pendingState != s) {
            setAnimationBackground(pendingState);
        } else {
            setStaticBackground(s);
        }
    }

    private void onAnimationDone(OnAnimationDone onAnimationDone) {
        animating = false;
        // The click block set in playAnimation is lifted before the callback, so the callback can
        // start the next animation.
        setClickable(true);
        onAnimationDone.onFinished();
    }

    private void loadResourceIds() {
        // this is hard coded
        playToPauseAnim = R.drawable.miniplayer_play_to_pause_animation;
        pauseToPlayAnim = R.drawable.miniplayer_pause_to_play_animation;
        playBackground = R.drawable.miniplayer_playbutton_selector;
        pauseBackground = R.drawable.miniplayer_pausebutton_selector;
        playPauseBackground = R.drawable.miniplayer_playpausebutton_selector;
    }

    private void playAnimation(AnimationDrawable a, OnAnimationDone onAnimationDone) {
        a.setOneShot(true);

        animating = true;
        setClickable(false);

        // The delay is the sum of all frame durations; for example 10 frames of 30 ms give 300 ms.
        // setOneShot keeps the drawable from looping past that time.
        int duration = 0;
        for (int i = 0; i < a.getNumberOfFrames(); i++) {
            duration += a.getDuration(i);
        }

        a.start();

        // Completion uses a timer, not a drawable callback, so setState without animation must
        // remove these messages to cancel it.
        handler.postDelayed(() -> onAnimationDone(onAnimationDone), duration);
    }

    public boolean isAnimating() {
        return animating;
    }

    private void setAnimationBackground(State s) {
        // The transition uses the shared play/pause background; the icon shows the animation
        // toward state s.
        setBackgroundResource(playPauseBackground);

        switch (s) {
            case PLAY:
                icon.setImageResource(pauseToPlayAnim);
                icon.setContentDescription(getContext().getString(R.string.Player_Play));
                break;
            case PAUSE:
                icon.setImageResource(playToPauseAnim);
                icon.setContentDescription(getContext().getString(R.string.Player_Pause));
                break;
        }

        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        Drawable d = icon.getDrawable();
        // If the resource is not a frame animation, nothing is scheduled and animating stays
        // false, so no static look follows.
        if (d instanceof AnimationDrawable) {
            playAnimation((AnimationDrawable) d, () -> applyPendingState(s));
        }
    }

    private void setStaticBackground(State s) {
        // Clearing the icon image stops the animation frames from covering the static background
        // set below.
        icon.setImageResource(0); // remove animation

        switch (s) {
            case PLAY:
                setBackgroundResource(playBackground);
                icon.setContentDescription(getContext().getString(R.string.Player_Play));
                break;
            case PAUSE:
                setBackgroundResource(pauseBackground);
                icon.setContentDescription(getContext().getString(R.string.Player_Pause));
                break;
        }

        // Applies the enabled rule stored for s.
        setEnabled(enabledStates.get(s));
    }

    public void setState(State s, boolean animate) {
        // A repeated request for the current state does nothing, even if its animation has not
        // finished.
        if (state == s) return;
        state = s;

        if (!animate) {
            // stop animation, if it's running
            Drawable d = icon.getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).stop();
            }
            // Cancels the pending completion, so an animation stopped here never calls
            // applyPendingState.
            handler.removeCallbacksAndMessages(null);
            animating = false;
            setClickable(true);

            setStaticBackground(s);
        } else {
            // Recorded before the check below, so a request made during an animation is picked up
            // when that animation ends.
            pendingState = s;

            // if currently animating, don't apply another animation
            if (isAnimating()) return;

            setAnimationBackground(s);
        }
    }

    public State getState() {
        return state;
    }

    public void setStateEnabled(State s, boolean enabled) {
        enabledStates.put(s, enabled);

        // The change takes effect at once only for the state on show; otherwise it applies the
        // next time that state is shown statically.
        if (state == s) {
            setEnabled(enabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The icon follows this view's enabled flag so that both look and act the same.
        icon.setEnabled(enabled);
    }
}
