package profile;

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
}
