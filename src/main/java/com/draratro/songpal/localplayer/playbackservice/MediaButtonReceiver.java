/*
 * Turns media-button broadcasts and the app's own command broadcast into a ControlAction and
 * passes it to PlaybackService. Key events are mapped by press phase and key code; next, previous,
 * fast-forward and rewind also depend on the PlaybackConfig mode. Nothing is sent when the play
 * queue has no members or no mapping applies. dispatchMediaKey is static, so the same mapping can
 * run outside a broadcast delivery.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import app.util.ParcelCompat;
import util.Logger2;

public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.a("MediaButtonReceiver", "onReceive");
        dispatchMediaKey(context, intent);
    }

    static void dispatchMediaKey(Context context, Intent intent){
        String action = intent.getAction();
        // EMPTY means no command: unmapped keys and other intent actions leave it, and nothing is
        // sent.
        ControlAction command = ControlAction.EMPTY;

        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            // ParcelCompat reads the KeyEvent extra by class, and a missing event ends handling.
            KeyEvent event = ParcelCompat.getParcelableFromIntent(intent,Intent.EXTRA_KEY_EVENT, KeyEvent.class);

            if (event == null) {
                Logger2.a("MediaButtonReceiver", "sendCommand event is null");
                return;
            }

            int keycode = event.getKeyCode();
            int eventAction = event.getAction();

            Logger2.e("MediaButtonReceiver", "sendCommand eventAction:" + eventAction + " keyCode:" + keycode
                    + " repeatCount=" + event.getRepeatCount());

            // Key presses are dropped while the play queue has no members, so no key produces a
            // command then.
            if (!MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.hasPlayQueueMembers(context)) {
                Logger2.e("MediaButtonReceiver", "sendCommand play queue is null");
                return;
            }

            // Event actions other than down and up leave the command EMPTY.
            switch (eventAction) {
                // On press, next and previous give a command only in single mode, and fast-forward
                // and rewind only outside double mode; play, pause and stop act on release
                // instead.
                case KeyEvent.ACTION_DOWN:
                    switch (keycode) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            if(PlaybackConfig.isSingleMode()){
                                command = ControlAction.NEXT_DOWN;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            if(PlaybackConfig.isSingleMode()) {
                                command = ControlAction.PREVIOUS_DOWN;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            if(!PlaybackConfig.isDoubleMode()) {
                                command = ControlAction.FF;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            if(!PlaybackConfig.isDoubleMode()) {
                                command = ControlAction.REW;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // On release, hook and play/pause share HEADSETHOOK. Next and previous give the
                // _UP variant in single mode and a plain step otherwise. So one press of next in
                // single mode sends NEXT_DOWN then NEXT_UP, while other modes send only NEXT.
                case KeyEvent.ACTION_UP:
                    switch (keycode) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            command = ControlAction.HEADSETHOOK;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            command = ControlAction.PAUSE;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            command = ControlAction.PLAY;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            command = ControlAction.STOP;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            if(PlaybackConfig.isSingleMode()){
                                command = ControlAction.NEXT_UP;
                            } else {
                                command = ControlAction.NEXT;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            if(PlaybackConfig.isSingleMode()) {
                                command = ControlAction.PREVIOUS_UP;
                            } else {
                                command = ControlAction.PREVIOUS;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // Releasing either seek key sends STOP_FFREW outside double mode, ending
                        // the FF or REW sent on press.
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            if(!PlaybackConfig.isDoubleMode()) {
                                command = ControlAction.STOP_FFREW;
                            }
                            break;
                    }
                    break;
            }
        } else if ("com.draratro.songpal.app.action.COMMAND".equals(action)) {
            command = ParcelCompat.getSerializableFromIntent(intent,"command", ControlAction.class);
        }

        Logger2.a("MediaButtonReceiver", "sendCommand command:" + command);
        if (command != ControlAction.EMPTY) {
            PlaybackService.sendCommand(context, command);
        }
    }
}
