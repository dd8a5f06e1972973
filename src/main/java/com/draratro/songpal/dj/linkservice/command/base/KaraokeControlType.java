/*
 * Pairs a karaoke control kind code with a display name, and both can be changed after
 * construction.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public class KaraokeControlType {
    public static final int MULTI_PURPOSE_CONTROL_PAD = 0;
    public static final int SLIDER_CONTROL = 1;
    public static final int BUTTON_EXCLUSIVE = 2;
    public static final int BUTTON = 3;
    public static final int SCORE_CONTROL = 4;
    public static final int SCORE_INDICATION = 5;

    /**
     * This value sits apart from the codes 0 to 5 so an unrecognized kind can be marked. Nothing
     * in this class assigns it, and the constructor stores any int as given.
     */
    public static final int CONTROL_TYPE_UNKNOWN = 127;
    private int mControlType;
    private String mName;

    public KaraokeControlType(int type, String name) {
        this.mControlType = type;
        this.mName = name;
    }

    public int getControlType() {
        return mControlType;
    }

    public void setControlType(int controlType) {
        this.mControlType = controlType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
