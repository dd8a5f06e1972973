/*
 * Maps a ControlId to a new slider spec for the mic level, echo, key control and vocal fader
 * controls. It also builds a voice changer spec from a list of controls; forControl and
 * forVoiceChanger delegate to these two methods.
 */
package app.karaoke;

import karaoke.device.ControlId;

import java.util.List;

/**
 * スライダー毎の定義情報を返すFactoryクラス
 * スライダー種別が定義に追加された場合は、このクラスのcreateSpec()メソッドにも必ず追記すること。
 */
public class SliderSpecFactory {

    public SliderSpec createSpec(ControlId controlId) {
        SliderSpec spec = null;
        switch (controlId) {
            case SLIDER_MIC_LEVEL:
                spec = new MicLevelSliderSpec();
                break;
            case SLIDER_ECHO:
                spec = new EchoSliderSpec();
                break;
            case SLIDER_KEY_CONTROL:
                spec = new KeyControlSliderSpec();
                break;
            case VOCAL_BUTTON_VOCAL_FADER:
                spec = new VocalFaderSliderSpec();
                break;
            // Any other ControlId falls through here, and createSpec returns null, so callers must
            // check the result.
            default:
                // 何もしない
        }
        return spec;
    }

    public SliderSpec createGroupSpec(List<ControlId> controlIds) {
        // A fresh spec is built on every call, with labels taken from the given list.
        return new VoiceChangerSliderSpec(controlIds);
    }

    // The names KaraokeFragment calls.
    public SliderSpec forControl(ControlId controlId) {
        return createSpec(controlId);
    }

    public SliderSpec forVoiceChanger(List<ControlId> controlIds) {
        return createGroupSpec(controlIds);
    }
}
