/*
 * Describes the voice changer slider, whose labels depend on the controls passed in: OFF first,
 * then one label per recognized voice changer control. It uses the vocal base image, has no end or
 * knob icons, and shows no values.
 */
package app.karaoke;

import karaoke.device.ControlId;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.ArrayList;
import java.util.List;

public class VoiceChangerSliderSpec implements SliderSpec {

    /**
     * Per instance, not static: each spec fills this list from the control list passed to its
     * constructor.
     */
    private ArrayList<String> voiceChangerLabels = new ArrayList<>();

    public VoiceChangerSliderSpec (List<ControlId> controlIds) {
        // OFF is always at index 0, so n recognized controls give n + 1 labels.
        voiceChangerLabels.add(MyApplication.getAppContext().getString(R.string.Karaoke_VoiceChanger_OFF));

        // Labels follow the list order and repeat for duplicates, so [RADIO, MOUSE] gives OFF,
        // Radio, Mouse. A null list throws NullPointerException here.
        for (ControlId controlId : controlIds) {
            // Controls other than the four voice changer buttons add no label.
            switch (controlId) {
                case VOICE_CHANGER_BUTTON_MUNCHKIN:
                    voiceChangerLabels.add(MyApplication.getAppContext().getString(R.string.Karaoke_VoiceChanger_Munchkin));
                    break;
                case VOICE_CHANGER_BUTTON_MOUSE:
                    voiceChangerLabels.add(MyApplication.getAppContext().getString(R.string.Karaoke_VoiceChanger_Mouse));
                    break;
                case VOICE_CHANGER_BUTTON_RADIO:
                    voiceChangerLabels.add(MyApplication.getAppContext().getString(R.string.Karaoke_VoiceChanger_Radio));
                    break;
                case VOICE_CHANGER_BUTTON_DOUBLE_TRACKING:
                    voiceChangerLabels.add(MyApplication.getAppContext().getString(R.string.Karaoke_VoiceChanger_DoubleTracking));
                    break;
            }
        }
    }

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
        return R.id.djSliderVoiceChanger;
    }

    @Override
    public int getBaseResId() {
        // Same base image as the vocal fader slider.
        return R.drawable.a_karaoke_base_vocal;
    }

    @Override
    public VocalFunction getSliderType() {
        return VocalFunction.VOICE_CHANGER;
    }

    @Override
    public List<String> getLabels() {
        return voiceChangerLabels;
    }

    @Override
    public boolean showsValues() {
        return false;
    }
}
