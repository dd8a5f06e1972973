/*
 * Turns a host event into a message text. A full host buffer gets its own message, and every other
 * event falls back to the generic cannot-register message.
 */
package app.braretix;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.party2.AddTrackResultFormatter;

import fentebex.PartyHost;

public class PlayQueueErrorMessages implements AddTrackResultFormatter {

    @Override
    public String format(PartyHost.HostEvent reason) {
        Context c = MyApplication.getAppContext();
        switch (reason) {
            case FAILED_HOST_BUFFER_FULL:
                return c.getString(R.string.Playqueue_toast_message_Hostbufferfull);

            default:
                return c.getString(R.string.Playqueue_Message_Cannottoregister);
        }
    }
}
