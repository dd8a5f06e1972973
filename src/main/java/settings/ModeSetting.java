/*
 * Immutable pair of a volume control method and an int. Nothing checks the value against the
 * method, so any int, negative included, is kept.
 */
package settings;

import com.draratro.songpal.tandemfamily.message.cysalio.param.common.VolControlMethod;

/** A volume control method and its step count. */
public class ModeSetting {
    private final VolControlMethod mode;
    private final int value;

    public ModeSetting(VolControlMethod mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    public VolControlMethod getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }
}
