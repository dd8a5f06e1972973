/*
 * Maps a tempo mode to its localized detail text from the app context. MODE_A and MODE_B each have
 * a text, and any other mode yields an empty string rather than null.
 */
package app.braretix;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.party2.TempoMode;
import app.party2.TempoModeFormatter;

public class TempoDetectDetailLabels implements TempoModeFormatter {
    @Override
    public String format(TempoMode tempoMode) {
        Context c = MyApplication.getAppContext();
        switch (tempoMode) {
            case MODE_A:
                return c.getString(R.string.Playqueue_Setting_Tempodetect_Detail_A);

            case MODE_B:
                return c.getString(R.string.Playqueue_Setting_Tempodetect_Detail_B);

            default:
                return "";
        }
    }
}
