package profile;

/** One entry of a motion control profile. */
public class ControlEntry {
    private final EntryKind kind;
    private final int subtype;
    private final String text;

    public ControlEntry(EntryKind kind, int subtype, String text) {
        this.kind = kind;
        this.subtype = subtype;
        this.text = text;
    }

    public EntryKind getKind() {
        return kind;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getText() {
        return text;
    }
}
