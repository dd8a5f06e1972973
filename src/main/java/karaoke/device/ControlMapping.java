/*
 * Static table linking each control category and display label to a control identifier, used to
 * resolve which control a category-label pair names. findControlId walks the table in declaration
 * order and applies one of three matching rules to each entry. When nothing matches, it returns
 * the DO_NOT_CARE identifier.
 */
package karaoke.device;

import android.text.TextUtils;

public enum ControlMapping {
    DO_NOT_CARE(ControlCategory.OUT_OF_RANGE, "", ControlId.DO_NOT_CARE),
    MULTI_CTRL_PAD(ControlCategory.MULTI_PURPOSE_CONTROL_PAD, "", ControlId.MULTI_PURPOSE_CONTROL_PAD),
    SLIDER_MIC_VOL(ControlCategory.SLIDER_CONTROL, "Mic Volume", ControlId.SLIDER_MIC_LEVEL),
    SLIDER_MIC_ECHO(ControlCategory.SLIDER_CONTROL, "Echo", ControlId.SLIDER_ECHO),
    SLIDER_KEY_CON(ControlCategory.SLIDER_CONTROL, "Key Control", ControlId.SLIDER_KEY_CONTROL),
    BUTTON_VOCAL_FADER(ControlCategory.VOCAL_BUTTON, "Vocal Fader", ControlId.VOCAL_BUTTON_VOCAL_FADER),
    BUTTON_VOCAL_GUIDE(ControlCategory.VOCAL_BUTTON, "Guide Vocal", ControlId.VOCAL_BUTTON_VOCAL_GUIDE),
    BUTTON_SCORE_CTRL(ControlCategory.SCORE_CONTROL, "Scoring", ControlId.SCORE_CONTROL),
    BUTTON_SCORE_INDICATION(ControlCategory.SCORE_INDICATION, "Scoring", ControlId.SCORE_INDICATION),
    RANKING(ControlCategory.RANKING, "Ranking", ControlId.RANKING),
    BUTTON_MUNCHKIN(ControlCategory.VOICE_CHANGER_BUTTON, "Munchkin", ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN),
    BUTTON_MOUSE(ControlCategory.VOICE_CHANGER_BUTTON, "Mouse", ControlId.VOICE_CHANGER_BUTTON_MOUSE),
    BUTTON_RADIO(ControlCategory.VOICE_CHANGER_BUTTON, "Radio", ControlId.VOICE_CHANGER_BUTTON_RADIO),
    BUTTON_DOUBLE_TRACKING(ControlCategory.VOICE_CHANGER_BUTTON, "Double Tracking", ControlId.VOICE_CHANGER_BUTTON_DOUBLE_TRACKING);

    private final ControlCategory category;
    private final String label;
    private final ControlId controlId;

    ControlMapping(ControlCategory category, String label, ControlId controlId) {
        this.category = category;
        this.label = label;
        this.controlId = controlId;
    }

    /**
     * Label comparison is case-sensitive: SLIDER_CONTROL with "Echo" gives SLIDER_ECHO, while
     * "echo" or a null label gives DO_NOT_CARE.
     */
    public static ControlId findControlId(ControlCategory controlCategory, String label) {
        for (ControlMapping controlMapping : ControlMapping.values())
            switch (controlMapping) {
                // Slider, vocal and voice-changer entries need both the category and the whole
                // label to match; TextUtils.equals accepts a null label without throwing.
                case SLIDER_MIC_VOL:
                case SLIDER_MIC_ECHO:
                case SLIDER_KEY_CON:
                case BUTTON_VOCAL_FADER:
                case BUTTON_VOCAL_GUIDE:
                case BUTTON_MUNCHKIN:
                case BUTTON_MOUSE:
                case BUTTON_RADIO:
                case BUTTON_DOUBLE_TRACKING:
                    if (controlCategory == controlMapping.category && TextUtils.equals(label, controlMapping.label))
                        return controlMapping.controlId;
                    break;
                // Both scoring entries share the label "Scoring", so only the category tells them
                // apart. Any label that begins with it matches: SCORE_INDICATION with "Scoring 2"
                // gives SCORE_INDICATION. The null check keeps startsWith from throwing.
                case BUTTON_SCORE_CTRL:
                case BUTTON_SCORE_INDICATION:
                    if (controlCategory == controlMapping.category && label != null && label.startsWith(controlMapping.label))
                        return controlMapping.controlId;
                    break;
                // Ranking and the multi-purpose pad match on category alone, whatever the label.
                case RANKING:
                case MULTI_CTRL_PAD:
                    if (controlCategory == controlMapping.category)
                        return controlMapping.controlId;
                    break;
                // Reached only by the DO_NOT_CARE entry, so its OUT_OF_RANGE category never
                // produces a match here.
                default:
                    break;
            }
        return ControlMapping.DO_NOT_CARE.controlId;
    }
}
