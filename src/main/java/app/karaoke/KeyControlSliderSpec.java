/*
 * Describes the key-control slider: flat and sharp end icons with their TalkBack strings, a
 * natural-sign icon fixed on the knob, the key-control base image and view id, and the KEY_CONTROL
 * type. It also supplies fifteen labels, which are shown with values.
 */
package app.karaoke;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyControlSliderSpec implements SliderSpec {

    /**
     * Fifteen positions from left to right: -6 through -1, then three entries with no text, then
     * +1 through +6. The list is built once and shared by every instance.
     */
    private static final ArrayList<String> keyControlLabels = new ArrayList<>(Arrays.asList("-6", "-5", "-4", "-3", "-2",
            "-1", "", "", "", "+1", "+2", "+3", "+4", "+5", "+6"));

    @Override
    public int[] getIconResIds() {
        int[] iconResIds = {
                R.drawable.a_karaoke_icon_flat,
                R.drawable.a_karaoke_icon_sharp
        };
        return iconResIds;
    }

    @Override
    public int getCenterIconRes() {
        // Of the sliders built for a single control, only this one supplies a knob icon.
        return R.drawable.a_karaoke_base_keycontrol_natural;
    }

    @Override
    public int[] getTalkbackResIds() {
        int[] talkbackResIds = {
                R.string.Talkback_KeyControl_Flat,
                R.string.Talkback_KeyControl_Sharp
        };
        return talkbackResIds;
    }

    @Override
    public int getSliderViewId() {
        return R.id.djSliderKeyControl;
    }

    @Override
    public int getBaseResId() {
        return R.drawable.a_karaoke_base_keycontrol;
    }

    @Override
    public VocalFunction getSliderType() {
        return VocalFunction.KEY_CONTROL;
    }

    @Override
    public List<String> getLabels() {
        return keyControlLabels;
    }

    @Override
    public boolean showsValues() {
        return true;
    }
}
