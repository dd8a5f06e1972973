/*
 * Describes the echo slider for the karaoke screen: minus and plus end icons with matching
 * TalkBack strings, no knob icon, the echo base image and view id, and the ECHO function type. It
 * also supplies four step labels, which are shown with values.
 */
package app.karaoke;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EchoSliderSpec implements SliderSpec {

    /**
     * Resolved once from the application context when the class is first initialized, so that
     * context must exist by then. Every instance returns this same list, which reads OFF, 1, 2, 3
     * from left to right.
     */
    private static final ArrayList<String> echoLabels = new ArrayList<>(Arrays.asList(
            MyApplication.getAppContext().getString(R.string.Common_OFF),
            MyApplication.getAppContext().getString(R.string.Common_1),
            MyApplication.getAppContext().getString(R.string.Common_2),
            MyApplication.getAppContext().getString(R.string.Common_3)));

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
        // Zero is not a valid Android resource id, so no icon is supplied for the knob.
        return 0;
    }

    @Override
    public int[] getTalkbackResIds() {
        int[] talkbackResIds = {
                R.string.Talkback_Echo_Minus,
                R.string.Talkback_Echo_Plus
        };
        return talkbackResIds;
    }

    @Override
    public int getSliderViewId() {
        return R.id.djSliderEcho;
    }

    @Override
    public int getBaseResId() {
        return R.drawable.a_karaoke_base_echo;
    }

    @Override
    public VocalFunction getSliderType() {
        return VocalFunction.ECHO;
    }

    @Override
    public List<String> getLabels() {
        return echoLabels;
    }

    @Override
    public boolean showsValues() {
        return true;
    }
}
