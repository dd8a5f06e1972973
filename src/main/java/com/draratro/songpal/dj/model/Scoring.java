/*
 * Drives the karaoke scoring button through stop, start and wait states and holds a score passed
 * in. setState updates the button's selected, enabled and caption state, and nextState also sends
 * the new state to the listener under the button's tag. A score accepted while waiting stays
 * flagged by hasScore for ten seconds, after which a Handler runnable clears the flag and the
 * start time. The button and its animation are set only by the three-argument constructor, and the
 * state and mic methods depend on both.
 */
package com.draratro.songpal.dj.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.Button;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.TLog;

public class Scoring {
    public final static String SCORE = "karaoke_score";
    public final static String HAS_SCORE = "karaoke_has_score";
    public final static String SCORE_STARTED = "karaoke_score_started";

    /**
     * Int codes for setState, equal to the SCORING_STATE ordinals, so values() can be indexed with
     * them.
     */
    private final static int SCORE_CONTROL_STATE_STOP = 0;
    private final static int SCORE_CONTROL_STATE_START = 1;
    private final static int SCORE_CONTROL_STATE_WAIT = 2;

    /**
     * Ten seconds, in milliseconds, that a received score stays flagged before it is reset.
     */
    private final static long SCORE_TIMEOUT = 10000L;

    private SCORING_STATE mCurrentState = SCORING_STATE.STOP;
    private DJFragmentListener mListener;
    private Context mContext;

    private Button mControlButton;
    private AnimationDrawable mAnimationDrawable;

    private boolean isMicConnected;
    private int mScore = 0;
    private boolean hasScore = false;
    /**
     * Wall-clock milliseconds when the current score arrived; 0 after resetScore.
     */
    private long scoreStarted;

    public Scoring(Context context, DJFragmentListener l) {
        mListener = l;
        mContext = context;
    }

    public Scoring(Context context, DJFragmentListener l, Button controlButton) {
        this(context, l);
        mControlButton = controlButton;

        scoringButtonSelector(context);
    }

    public void isMicConnected(boolean isMicConnected) {
        this.isMicConnected = isMicConnected;

        updateButtonCaption();
    }

    /**
     * Clamps out-of-range input, so -1 becomes STOP and 7 becomes WAIT. Entering START clears any
     * score and selects the button, and every other state deselects it. The listener is not
     * notified here.
     */
    public void setState(int state) {
        if (state < 0) {
            state = SCORE_CONTROL_STATE_STOP;
        } else if (state > SCORE_CONTROL_STATE_WAIT) {
            state = SCORE_CONTROL_STATE_WAIT;
        }

        mCurrentState = SCORING_STATE.values()[state];

        if (mCurrentState == SCORING_STATE.START) {
            resetScore();
            mControlButton.setSelected(true);
        } else {
            if (mControlButton.isSelected()) {
                mControlButton.clearAnimation();
                mControlButton.setSelected(false);
            }
        }

        TLog.d("STATE", " " + mCurrentState);

        updateButton();
        updateButtonCaption();
    }

    public void nextState() {
        // Cycles STOP to START to WAIT and back again, since (2 + 1) % 3 is 0.
        int nextStateInt = (mCurrentState.ordinal() + 1) % 3;

        setState(nextStateInt);

        // Runs after setState so the listener receives the new state.
        notifyListener();

    }

    private void notifyListener() {
        if (mListener != null) {
            // The button tag must be a non-null Integer, otherwise the cast or the unboxing
            // throws.
            mListener.sendKaraokeSetTypeSetting(((Integer) mControlButton.getTag()).intValue(),
                    currentStateInt());
        }
    }

    private void updateButton() {
        if (mControlButton != null) {
            if (isMicConnected) {
                // With the mic connected, the button is enabled in STOP and START and disabled in
                // WAIT; without the mic it is disabled in every state.
                mControlButton.setEnabled(mCurrentState != SCORING_STATE.WAIT);
                mAnimationDrawable.start();
            } else {
                mControlButton.setEnabled(false);
            }
        }
    }

    private void updateButtonCaption() {
        TLog.d("STATE", mCurrentState + "");
        switch (mCurrentState) {
            case STOP:
                mControlButton.setText(mContext.getString(R.string.Karaoke_Start));
                break;
            case START:
            case WAIT:
                mControlButton.setText(mContext.getString(R.string.Karaoke_Stop));
                break;
        }
    }

    /**
     * Gives the same values as the enum ordinals: 0, 1 and 2.
     */
    private int currentStateInt() {
        int value = 0;
        switch (mCurrentState) {
            case STOP:
                value = 0;
                break;
            case START:
                value = 1;
                break;
            case WAIT:
                value = 2;
                break;
        }

        return value;
    }



    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public void setScoreWithTimer(int score) {
        // Negative scores and 0xff (255) are ignored.
        if (score < 0 || score == 0xff) {
            return;
        }

        // Only a score that arrives in WAIT is kept; removing the pending reset first restarts the
        // ten-second window instead of stacking timers.
        if (mCurrentState == SCORING_STATE.WAIT) {
            this.mScore = score;
            this.hasScore = true;
            mResetScoreHandler.removeCallbacks(mResetScoreRunnable);
            this.scoreStarted = System.currentTimeMillis();
            mResetScoreHandler.postDelayed(mResetScoreRunnable, SCORE_TIMEOUT);
        }
    }

    /**
     * Re-arms the reset for the time that remains, e.g. a start 4000 ms ago posts a reset in 6000
     * ms; a value of 0 or an already expired start posts nothing.
     */
    public void setScoreStarted(long started) {
        this.scoreStarted = started;
        if (started > 0) {
            long timeout = SCORE_TIMEOUT - (System.currentTimeMillis() - started);
            if (timeout > 0) {
                mResetScoreHandler.postDelayed(mResetScoreRunnable, timeout);
            }
        }
    }

    public SCORING_STATE getCurrentState() {
        return mCurrentState;
    }

    /**
     * Clears the flag and the start time but keeps mScore.
     */
    public void resetScore() {
        this.hasScore = false;
        this.scoreStarted = 0;
    }

    public boolean hasScore() {
        return hasScore;
    }

    public void setHasScore(boolean value) {
        hasScore = value;
    }

    public long getScoreStarted() {
        return scoreStarted;
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so Scoring must be created on a
     * thread that has one, and resets then run on that thread.
     */
    private Handler mResetScoreHandler = new Handler();
    private Runnable mResetScoreRunnable = new Runnable() {

        @Override
        public void run() {
            resetScore();
        }
    };

    /**
     * StateListDrawable uses the first state set that matches, in the order added, so the more
     * specific sets must stay first; a negative id requires that state to be absent.
     */
    public void scoringButtonSelector(Context context) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(
                new int[]{-R.attr.state3, -android.R.attr.state_enabled},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_disabled));

        stateListDrawable.addState(new int[]{-R.attr.state3,
                        android.R.attr.state_pressed, android.R.attr.state_checked},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_selected_pressed));

        stateListDrawable.addState(new int[]{-R.attr.state3, android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_pressed));

        mAnimationDrawable = (AnimationDrawable) context
                .getResources()
                .getDrawable(R.drawable.karaoke_score_button_anim);

        // The animation shows when the button is selected and not pressed, which setState makes
        // true in START.
        stateListDrawable.addState(
                new int[]{-R.attr.state3, -android.R.attr.state_pressed, android.R.attr.state_selected},
                mAnimationDrawable);

        stateListDrawable.addState(
                new int[]{-R.attr.state3},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));

        // Any state with state3 set shows the tutorial drawable, because every earlier set
        // requires state3 to be absent.
        stateListDrawable.addState(
                new int[]{R.attr.state3},
                context.getResources().getDrawable(R.drawable.a_tutorial_area_rect));

        stateListDrawable.addState(
                new int[]{},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));

        // setBackground exists from API 16; earlier versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            mControlButton.setBackgroundDrawable(stateListDrawable);
        } else {
            mControlButton.setBackground(stateListDrawable);
        }
    }

    /**
     * The declaration order fixes the ordinals that setState and nextState rely on.
     */
    public enum SCORING_STATE {
        STOP,
        START,
        WAIT
    }
}
