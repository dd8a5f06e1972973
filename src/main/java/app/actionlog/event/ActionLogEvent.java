/*
 * Carries the country and screen values the logger stamps onto each log. A sender fills one with
 * only the values that changed, and the logger merges it into its shared instance.
 */
package app.actionlog.event;

/**
 * The context stamped on every action log after it: country and current screen. A value left
 * null keeps the one already in force.
 */
public class ActionLogEvent<T extends ActionLogEvent<?>> {

    private String country;
    private String screenName;
    private String screenKey;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setScreenKey(String screenKey) {
        this.screenKey = screenKey;
    }

    public String getCountry() {
        return country;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getScreenKey() {
        return screenKey;
    }

    /** Takes over the values that other sets. */
    public void merge(ActionLogEvent<?> other) {
        // Because null means unchanged, merge can never clear a value; only the setters on the
        // instance itself can set a value back to null.
        if (other.country != null) {
            country = other.country;
        }
        if (other.screenName != null) {
            screenName = other.screenName;
        }
        if (other.screenKey != null) {
            screenKey = other.screenKey;
        }
    }
}
