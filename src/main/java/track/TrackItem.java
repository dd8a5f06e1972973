/*
 * Immutable pair of a DJ control type and its EffectValue name. getName and getValue return the
 * same object, so the name is an EffectValue, not a String.
 */
package track;

import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import model.EffectValue;

/** One DJ control type the speaker offers, with its name. */
public class TrackItem {
    private final DjControlType type;
    private final EffectValue value;

    public TrackItem(DjControlType type, EffectValue value) {
        this.type = type;
        this.value = value;
    }

    public DjControlType getType() {
        return type;
    }

    public EffectValue getValue() {
        return value;
    }

    public EffectValue getName() {
        return value;
    }
}
