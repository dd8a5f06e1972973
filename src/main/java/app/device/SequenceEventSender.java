/*
 * Turns playback callbacks into local broadcasts. onPlay sends 3, onPause sends 1 and onStop sends
 * 2, each as an int extra under "Message" with the InitialSequenceEvent action. Delivery goes
 * through LocalBroadcastManager, so only receivers registered with it in this process see these
 * events.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.playback2.PlaybackListener;

public final class SequenceEventSender implements PlaybackListener {
    /**
     * A receiver must register for this exact action string, and the constant is private, so the
     * literal has to be repeated where receivers register.
     */
    private static final String ACTION_INITIAL_SEQUENCE_EVENT = "com.draratro.songpal.dj.action.InitialSequenceEvent";
    private static final String INTENT_KEY_INITIAL_SEQUENCE_EVENT = "Message";
    public static final Companion Companion = new Companion(null);
    private final Context context;

    public SequenceEventSender(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.context = appContext;
    }

    // Sends the event code as a local broadcast within the app.
    private final void sendSequenceEvent(int event) {
        Intent intent = new Intent(ACTION_INITIAL_SEQUENCE_EVENT);
        intent.putExtra(INTENT_KEY_INITIAL_SEQUENCE_EVENT, event);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onPlay() {
        // The number is the whole message, so anything decoding it depends on play being 3, pause
        // 1 and stop 2.
        sendSequenceEvent(3);
    }

    @Override
    public void onPause() {
        sendSequenceEvent(1);
    }

    @Override
    public void onStop() {
        sendSequenceEvent(2);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
