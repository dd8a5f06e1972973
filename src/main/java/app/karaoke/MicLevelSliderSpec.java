/*
 * Describes the microphone level slider: minus and plus end icons whose TalkBack strings are the
 * player volume ones, the mic volume base image on the volume slider view, and the MIC_LEVEL type.
 * Values are shown.
 */
package app.karaoke;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.ArrayList;
import java.util.List;

public class MicLevelSliderSpec implements SliderSpec {

    /**
     * Starts empty and this class adds nothing to it, so getLabels hands every caller the same
     * shared empty list.
     */
    private static final ArrayList<String> micLevelLabels = new ArrayList<>();

    @Override
    public int[] getIconResIds() {
        int[] iconResIds = {
                R.drawable.a_karaoke_icon_minus,
                R.drawable.a_karaoke_icon_plus
        };
        return iconResIds;
    }

    @Override
    public int getCenterIconRes() {
        return 0;
    }

    @Override
    public int[] getTalkbackResIds() {
        int[] talkbackResIds = {
                R.string.Player_Volume_Minus,
                R.string.Player_Volume_Plus
        };
        return talkbackResIds;
    }

    @Override
    public int getSliderViewId() {
        // Uses the volume slider view id rather than one named for the microphone.
        return R.id.djSliderVolume;
    }

    @Override
    public int getBaseResId() {
        return R.drawable.a_karaoke_base_micvolume;
    }

    @Override
    public VocalFunction getSliderType() {
        return VocalFunction.MIC_LEVEL;
    }

    @Override
    public List<String> getLabels() {
        return micLevelLabels;
    }

    @Override
    public boolean showsValues() {
        return true;
    }
}
