/*
 * Maps a fade mode to its short tempo-detect label. ON_TEMPO_A and ON_TEMPO_B get localized
 * strings, and any other mode gets an empty string rather than null.
 */
package app.braretix;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.party2.TempoModeLabelFormatter;

import app.player.MediaPlayer2;

public class TempoDetectLabels implements TempoModeLabelFormatter {
    @Override
    public String format(MediaPlayer2.FadeMode fadeMode) {
        Context c = MyApplication.getAppContext();
        switch (fadeMode) {
            case ON_TEMPO_A:
                return c.getString(R.string.Playqueue_Setting_Tempodetect_A);

            case ON_TEMPO_B:
                return c.getString(R.string.Playqueue_Setting_Tempodetect_B);

            default:
                return "";
        }
    }
}
