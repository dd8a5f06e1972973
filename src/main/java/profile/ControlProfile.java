package profile;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

/** A motion control profile: category and axis. */
public class ControlProfile {
    private final ProfileCategory category;
    private final ProfileVariant variant;

    public ControlProfile(ProfileCategory category, ProfileVariant variant) {
        this.category = category;
        this.variant = variant;
    }

    public ProfileCategory getCategory() {
        return category;
    }

    public ProfileVariant getVariant() {
        return variant;
    }

    /** The speaker feature the profile controls. */
    public Contents getFeature() {
        switch (category) {
            case DJ_CONTROL:
                return Contents.DJ_CONTROL;
            case LIGHTING:
                return Contents.LIGHTING;
            case KARAOKE:
                return Contents.KARAOKE;
            default:
                return Contents.NO_USE;
        }
    }
}
