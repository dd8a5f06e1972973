/*
 * Holds a pad type code together with its control type code, both as plain mutable ints.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public class KaraokePadType {

    public static final int TYPE_2D_XY_COORDINATE = 1;

    /**
     * A marker for any pad type other than TYPE_2D_XY_COORDINATE. The class itself never checks
     * the stored type.
     */
    public static final int TYPE_UNKNOWN = 127;
    private int type;
    private int controlType;

    public KaraokePadType(int type, int controlType) {
        this.type = type;
        this.controlType = controlType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }
}
