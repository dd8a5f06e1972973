/*
 * Builds the crossfade setting text from localized strings, in this order: a seconds label, a
 * fixed description, then a tempo label for the fade mode.
 */
package app.braretix;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.party2.TimeFormatter;

import app.player.MediaPlayer2;

public class CrossfadeDescription implements TimeFormatter {
    @Override
    public String format(int sec, MediaPlayer2.FadeMode mode) {
        Context context = MyApplication.getAppContext();
        String timeLabel;
        // Only exactly 1 takes the singular string, while 0 or 5 take the plural. Modes other than
        // the two tempo modes add nothing, so 3 with ON_TEMPO_A gives the plural seconds text,
        // then the description, then the tempo A label.
        if (1 != sec) {
            timeLabel = context.getString(R.string.Playqueue_Second_Plural, sec);
        } else {
            timeLabel = context.getString(R.string.Playqueue_Second_Singular, sec);
        }

        String tempoLabel = "";
        switch (mode) {
            case ON_TEMPO_A:
                tempoLabel = context.getString(R.string.Playqueue_Setting_Tempodetect_A);
                break;

            case ON_TEMPO_B:
                tempoLabel = context.getString(R.string.Playqueue_Setting_Tempodetect_B);
                break;
        }
        return timeLabel + context.getString(R.string.Playqueue_Setting_Crossfade_Description) + tempoLabel;
    }
}
