/*
 * Drives the karaoke scoring button through a STOP, START, WAIT cycle. setState refreshes the
 * button's selection, enabled flag and caption, and advanceState then reports the new code to the
 * session listener. While waiting, onScoreReceived keeps a valid score and restarts a ten-second
 * Handler window; onTimeout clears the received flag and start time. The button must come through
 * the three-argument constructor and carry a ControlId tag before any state change.
 */
package app.karaoke;

import karaoke.device.ControlId;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.widget.Button;

import com.draratro.songpal.dj.R;

import app.analytics.UiEvent;

import app.device2.CysalioActionLogger;

import app.state.SessionListener;

import util.Logger2;

public class ScoreButtonController {
    private static final String TAG = "i";

    /**
     * Ordinals 0, 1 and 2 give both the cycle order used by advanceState and the indices that
     * setState accepts.
     */
    public enum ScoreState {
        STOP,
        START,
        WAIT
    }

    // views
    private Button button;
    
    private AnimationDrawable animation;

    private Context context;

    // state
    private ScoreState state = ScoreState.STOP;
    private boolean enabled;

    // timeout
    private long startTime;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a Looper thread, and timeouts run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can cancel the pending timeout before a new one
     * is posted.
     */
    private Runnable timeoutRunnable = this::onTimeout;

    // listener
    private SessionListener listener;

    // misc
    private int score = 0;
    private boolean received = false;

    public ScoreButtonController(Context context, SessionListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public ScoreButtonController(Context context, SessionListener listener, Button button) {
        this(context, listener);
        this.button = button;
        setupBackground(context);
    }

    private void sendScoreEvent() {
        if (listener != null) {
            // The tag must be a ControlId or the cast throws. The code sent is 0, 1 or 2 for STOP,
            // START and WAIT.
            listener.setKaraokeTypeSetting((ControlId) button.getTag(), getScoreCode());
            UiEvent uiEvent = (getState() == ScoreState.START) ? UiEvent.KARAOKE_SCORE_START : UiEvent.KARAOKE_SCORE_STOP;
            CysalioActionLogger.getInstance2().onUpdate(uiEvent);
        }
    }

    private int getScoreCode() {
        switch (state) {
        case START:
            return 1;
        case WAIT:
            return 2;
        default:
            return 0;
        }
    }

    private void updateButtonState() {
        if (button != null) {
            if (enabled) {
                // While enabled, the button stays clickable in STOP and START but not in WAIT.
                button.setEnabled(state != ScoreState.WAIT);
                animation.start();
            } else {
                button.setEnabled(false);
            }
        }
    }

    private void updateButtonText() {
        Logger2.log(TAG, "STATE: " + state);
        switch (state) {
        case START:
        case WAIT:
            button.setText(context.getString(R.string.Karaoke_Stop));
            break;
        case STOP:
            button.setText(context.getString(R.string.Karaoke_Start));
            break;
        }
    }


    public void setButtonEnabled(boolean enabled) {
        this.enabled = enabled;
        updateButtonState();
        updateButtonText();
    }

    public void advanceState() {
        // Cycles forward and wraps: WAIT is ordinal 2, and (2 + 1) % 3 = 0, so it returns to STOP.
        int newScoreState = (state.ordinal() + 1) % 3;
        setState(newScoreState);
        sendScoreEvent();
    }

    public ScoreState getState() {
        return state;
    }

    public int getScore() {
        return score;
    }
    
    public long getStartTime() {
        return startTime;
    }

    public boolean isScoreReceived() { return received; }

    public void setScoreReceived(boolean received) { this.received = received; }
    
    public void resetWaitState() {
        received = false;
        startTime = 0;
    }

    public void setupBackground(Context context) {
        // A StateListDrawable uses the first entry that matches, so order matters. Any state with
        // state3 falls through to the tutorial rectangle, and disabled wins over pressed. The
        // animation shows only when the button is selected and not pressed.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {-R.attr.state3, -android.R.attr.state_enabled}, context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_disabled));
        drawable.addState(new int[] {-R.attr.state3, android.R.attr.state_pressed, android.R.attr.state_checked}, context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_selected_pressed));
        drawable.addState(new int[] {-R.attr.state3, android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_pressed));
        animation = (AnimationDrawable)context.getResources().getDrawable(R.drawable.karaoke_score_button_anim);
        drawable.addState(new int[] {-R.attr.state3, -android.R.attr.state_pressed, android.R.attr.state_selected}, animation);
        drawable.addState(new int[] {-R.attr.state3}, context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));
        drawable.addState(new int[] {R.attr.state3}, context.getResources().getDrawable(R.drawable.a_tutorial_area_rect));
        drawable.addState(new int[] {}, context.getResources().getDrawable(R.drawable.a_karaoke_button_scoring_unselected_normal));
        button.setBackground(drawable);
    }

    public void setState(int newScoreState) {
        // Out-of-range values are clamped, so -1 becomes STOP and 5 becomes WAIT.
        if (newScoreState < 0) {
            newScoreState = 0;
        } else if (newScoreState > 2) {
            newScoreState = 2;
        }
        this.state = ScoreState.values()[newScoreState];
        // Entering START clears any earlier result and selects the button, which switches the
        // background to the animation. Leaving a selected state clears the view animation and
        // deselects the button.
        if (state == ScoreState.START) {
            resetWaitState();
            button.setSelected(true);
        } else if (button.isSelected()) {
            button.clearAnimation();
            button.setSelected(false);
        }
        Logger2.log(TAG, "STATE: " + state);
        updateButtonState();
        updateButtonText();
    }

    public void startTimeout(long startTime) {
        this.startTime = startTime;
        if (startTime > 0) {
            // Time left in the ten-second window: a start 3000 ms ago gives 7000 ms. If 10000 ms
            // or more has passed, nothing is posted.
            long ttl = 10000 - (System.currentTimeMillis() - startTime);
            if (ttl > 0) { 
                handler.postDelayed(timeoutRunnable, ttl);
            }
        }
    }
    
    public void onScoreReceived(int score) {
        // A negative score, 255, or any state other than WAIT is ignored.
        if (score >= 0 && score != 255 && state == ScoreState.WAIT) {
            this.score = score;
            received = true;
            // Cancels the pending timeout first so only one is queued, then restarts the
            // ten-second window from now.
            handler.removeCallbacks(timeoutRunnable);
            startTime = System.currentTimeMillis();
            handler.postDelayed(timeoutRunnable, 10000);
        }
    }
    
    public void setScore(int score) {
        this.score = score;
    }

    private void onTimeout() {
        // State and score are left as they are; only the received flag and start time are cleared.
        resetWaitState();
    }
}
