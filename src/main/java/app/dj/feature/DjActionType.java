/*
 * Lists DJ actions, each pairing a string key, read through getKey, with an ActionType and a
 * MotionControlActionType2.
 */
package app.dj.feature;

import app.control.ActionType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionType2;

/**
 * DJ Action Type
 *
 */
public enum DjActionType {
    NO1("action1", ActionType.ACTION_TYPE_1, MotionControlActionType2.ACTION_TYPE_1),
    NO2("action2", ActionType.ACTION_TYPE_2, MotionControlActionType2.ACTION_TYPE_2),
    NO3("action3", ActionType.ACTION_TYPE_3, MotionControlActionType2.ACTION_TYPE_3),
    NO4("action4", ActionType.ACTION_TYPE_4, MotionControlActionType2.ACTION_TYPE_4),
    NO5("action5", ActionType.ACTION_TYPE_5, MotionControlActionType2.ACTION_TYPE_5),
    NO6("action6", ActionType.ACTION_TYPE_6, MotionControlActionType2.ACTION_TYPE_6),
    /**
     * AUTO_RHYTHM carries no ActionType, only MotionControlActionType2.ACTION_TYPE_7, so it is the
     * one constant besides UNKNOWN whose ActionType is null.
     */
    AUTO_RHYTHM("autoRhythm", null, MotionControlActionType2.ACTION_TYPE_7),
    UNKNOWN("unknown", null, null);

    private final String key;
    private final ActionType actionType;
    private final MotionControlActionType2 rhythmType;

    DjActionType(String key, ActionType actionType, MotionControlActionType2 rhythmType) {
        this.key = key;
        this.actionType = actionType;
        this.rhythmType = rhythmType;
    }

    public String getKey() {
        return key;
    }
}
