/*
 * Immutable triple of an action type, an int action code and a name; each field has two getters
 * that return the same value.
 */
package profile;

import app.control.ActionType;

/** One entry of a motion control profile: the motion's action type, its action code and name. */
public class ControlEntry {
    private final ActionType kind;
    private final int subtype;
    private final String text;

    public ControlEntry(ActionType kind, int subtype, String text) {
        this.kind = kind;
        this.subtype = subtype;
        this.text = text;
    }

    public ActionType getKind() {
        return kind;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getText() {
        return text;
    }

    public ActionType getActionType() {
        return kind;
    }

    /**
     * The cast keeps only the low eight bits, so a subtype of 0x1FF comes back as (byte) 0xFF,
     * which is -1.
     */
    public byte getActionCode() {
        return (byte) subtype;
    }

    public String getName() {
        return text;
    }
}
