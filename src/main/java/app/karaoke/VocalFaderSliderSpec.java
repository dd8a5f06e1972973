/*
 * Describes the vocal fader slider: no end icons, TalkBack strings or knob icon, the vocal base
 * image on its own view id, and the VOCAL type. It supplies three labels, shown without values.
 */
package app.karaoke;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VocalFaderSliderSpec implements SliderSpec {

    /**
     * Resolved once from the application context at class initialization and shared by every
     * instance. From left to right the labels are off, guide vocal and on.
     */
    private static final ArrayList<String> vocalLabels = new ArrayList<>(Arrays.asList(
            MyApplication.getAppContext().getString(R.string.Vocal_Fader_Off),
            MyApplication.getAppContext().getString(R.string.Vocal_Fader_GuideVocal),
            MyApplication.getAppContext().getString(R.string.Vocal_Fader_On)));

    @Override
    public int[] getIconResIds() {
        return null;
    }

    @Override
    public int getCenterIconRes() {
        return 0;
    }

    @Override
    public int[] getTalkbackResIds() {
        return null;
    }

    @Override
    public int getSliderViewId() {
        return R.id.djSliderVocal;
    }

    @Override
    public int getBaseResId() {
        return R.drawable.a_karaoke_base_vocal;
    }

    @Override
    public VocalFunction getSliderType() {
        return VocalFunction.VOCAL;
    }

    @Override
    public List<String> getLabels() {
        return vocalLabels;
    }

    @Override
    public boolean showsValues() {
        // Returns false, unlike the echo, key-control and mic level sliders.
        return false;
    }
}
