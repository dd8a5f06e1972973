/*
 * Cycles karaoke scoring through STOP, START and WAIT and shows the state on a control button's
 * selection, enabled flag, caption and animated background. The state is sent to the device
 * through CommandSender only when the user advances it. A score that arrives during WAIT is
 * flagged for ten seconds before a Handler clears the flag. The start time can be saved and passed
 * back so the timer resumes with the time that remains.
 */
package com.draratro.songpal.dj.karaoke;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.Button;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.util.SpLog;

public class Scoring {

    private static final String TAG = Scoring.class.getSimpleName();

    private boolean isMicConnected;
    private long scoreStarted;

    /**
     * A possible state of scoring.
     */
    public enum SCORING_STATE {
        STOP, START, WAIT
    }
    private SCORING_STATE mCurrentState = SCORING_STATE.STOP;
    private CommandSender mCommandSender;
    private Button mControlButton;
    private Context mContext;

    private int mScore = 0;
    private boolean hasScore = false;

    private static final int SCORE_CONTROL_STATE_STOP = 0x00;
    private static final int SCORE_CONTROL_STATE_START = 0x01;
    private static final int SCORE_CONTROL_STATE_WAIT = 0x02;
    private AnimationDrawable mAnimationDrawable;

    public static final String SCORE = "karaoke_score";
    public static final String HAS_SCORE = "karaoke_has_score";
    public static final String SCORE_STARTED = "karaoke_score_started";

    /**
     * A Handler made with no arguments posts to the looper of the thread that builds this object.
     */
    private Handler mResetScoreHandler = new Handler();

    private static final long SCORE_TIMEOUT = 10000l;

    private Runnable mResetScoreRunnable = new Runnable() {
        @Override
        public void run() {
            resetScore();
        }
    };

    public Scoring(Context context, CommandSender sender){
        mCommandSender = sender;
        mContext = context;
    }

    /**
     * The button must be stored before scoringButtonSelector runs, because that method sets the
     * button's background.
     */
    public Scoring(Context context, CommandSender sender, Button button) {
        this(context, sender);
        mControlButton = button;
        scoringButtonSelector(context);
    }

    /**
     * Only the caption is refreshed here. The enabled state and animation pick up the new
     * connection value on the next setState.
     */
    public void isMicConnected(boolean isConnected){
        this.isMicConnected = isConnected;
        updateButtonCaption();
    }

    /**
     * Change scoring state locally.
     * The new state is passed as an integer, clamped to the range 0..2 and used as a SCORING_STATE index.
     */
    public void setState(int state) {
        // For example, 5 becomes 2 and selects WAIT, and -1 becomes 0 and selects STOP.
        if (state < 0) {
            state = 0;
        } else if (state > 2) {
            state = 2;
        }
        mCurrentState = SCORING_STATE.values()[state];
        // Entering START clears any earlier score flag and selects the button. Leaving START
        // deselects the button and clears its view animation.
        if (mCurrentState == SCORING_STATE.START) {
            resetScore();
            mControlButton.setSelected(true);
        } else if (mControlButton.isSelected()) {
            mControlButton.clearAnimation();
            mControlButton.setSelected(false);
        }
        SpLog.d(TAG, "STATE: " + mCurrentState);
        updateButton();
        updateButtonCaption();
    }

    /**
     * Advance the scoring state to the next.
     */
    public void nextState() {
        int state = mCurrentState.ordinal();
        // The state wraps after WAIT: ordinal 2 plus 1 is 3, and 3 mod 3 gives 0, which is STOP.
        state = (state + 1) % 3;
        setState(state);
        // Only this user-driven path reports to the device. Calling setState on its own changes
        // the state locally.
        notifyListener();
    }

    /**
     * Send the current state to the device.
     */
    private void notifyListener() {
        if(mCommandSender != null){
            // The button's tag must hold an Integer, which is sent together with the numeric state
            // from currentStateInt.
            mCommandSender.sendKaraokeSetTypeSetting((Integer) mControlButton.getTag(), currentStateInt());
        }
    }

    /**
     * Update button
     */
    private void updateButton() {
        if (mControlButton != null) {
            if (isMicConnected) {
                // While the mic is connected, the button is disabled only in WAIT. Without a mic
                // it is always disabled.
                mControlButton.setEnabled(mCurrentState != SCORING_STATE.WAIT);
                mAnimationDrawable.start();
            } else {
                mControlButton.setEnabled(false);
            }
        }
    }

    /**
     * Update the button caption to the current state.
     */
    private void updateButtonCaption() {
        SpLog.d(TAG, "STATE: " + mCurrentState);
        switch (mCurrentState) {
            case START:
            case WAIT:
                mControlButton.setText(mContext.getString(R.string.Karaoke_Stop));
                break;
            case STOP:
                mControlButton.setText(mContext.getString(R.string.Karaoke_Start));
                break;
            default:
                break;
        }
    }

    private int currentStateInt() {
        int res = SCORE_CONTROL_STATE_STOP;
        switch (mCurrentState) {
            case START:
                res = SCORE_CONTROL_STATE_START;
                break;
            case WAIT:
                res = SCORE_CONTROL_STATE_WAIT;
        }
        return res;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public void setScoreWithTimer(int score) {
        // A score is accepted only during WAIT and only if it is non-negative and not 0xFF. Any
        // other score leaves everything unchanged.
        if (score >= 0 && score != 0xFF && mCurrentState == SCORING_STATE.WAIT) {
            mScore = score;
            hasScore = true;
            // The pending reset is removed first, so a new score restarts the full ten seconds
            // instead of stacking timers.
            mResetScoreHandler.removeCallbacks(mResetScoreRunnable);
            scoreStarted = System.currentTimeMillis();
            mResetScoreHandler.postDelayed(mResetScoreRunnable, SCORE_TIMEOUT);
        }
    }

    public void setScoreStarted(long timestamp) {
        scoreStarted = timestamp;
        if (timestamp > 0) {
            // The remaining time is the timeout minus the time already elapsed. A score started
            // 4000 ms ago schedules the reset in 6000 ms. One started 12000 ms ago gives a
            // negative value, so no reset is posted.
            long scoreTimeout = SCORE_TIMEOUT - (System.currentTimeMillis() - timestamp);
            if (scoreTimeout > 0) {
                mResetScoreHandler.postDelayed(mResetScoreRunnable, scoreTimeout);
            }
        }
    }

    public SCORING_STATE getCurrentState() {
        return mCurrentState;
    }

    /**
     * Clears the flag and the start time but leaves mScore, so getScore still returns the last
     * value.
     */
    public void resetScore() {
        hasScore = false;
        scoreStarted = 0;
    }

    public boolean hasScore() {
        return hasScore;
    }

    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }

    public long getScoreStarted() {
        return scoreStarted;
    }

    public void scoringButtonSelector(Context context) {
        // A StateListDrawable shows the first entry whose states all match, and a negative
        // attribute requires that state to be absent. The order of the entries below therefore
        // decides which image appears.
        StateListDrawable sld = new StateListDrawable();

        sld.addState(new int[]{-R.attr.state3, -android.R.attr.state_enabled}, context.getResources()
                .getDrawable(R.drawable.a_karaoke_button_scoring_unselected_disabled));

        sld.addState(new int[]{-R.attr.state3,
                android.R.attr.state_pressed, android.R.attr.state_checked}, context.getResources()
                .getDrawable(R.drawable.a_karaoke_button_scoring_selected_pressed));

        sld.addState(new int[]{-R.attr.state3, android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_pressed));

        // The selected, unpressed entry uses the animation, which is kept in a field so
        // updateButton can start it.
        int[] states = new int[] {-R.attr.state3, -android.R.attr.state_pressed, android.R.attr.state_selected};
        mAnimationDrawable = (AnimationDrawable) context.getResources()
                .getDrawable(R.drawable.karaoke_score_button_anim);

        sld.addState(states, mAnimationDrawable);

        sld.addState(new int [] {-R.attr.state3}, context.getResources()
                .getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));

        // When state3 is set, the tutorial rectangle replaces every scoring image, because all the
        // entries above require state3 to be absent.
        sld.addState(new int [] {R.attr.state3}, context.getResources()
                .getDrawable(R.drawable.a_tutorial_area_rect));

        sld.addState(new int [] {},
                context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));

        // setBackground exists only from API level 16 (Jelly Bean). Older releases need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mControlButton.setBackgroundDrawable(sld);
        } else {
            mControlButton.setBackground(sld);
        }
    }
}
