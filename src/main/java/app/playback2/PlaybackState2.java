/*
 * Mutable holder for an active flag, an enabled flag and an integer position. All three start as
 * false, false and 0, and reset restores those values.
 */
package app.playback2;

public class PlaybackState2 {
    private boolean active = false;
    private boolean enabled = false;
    private int position = 0;

    public void reset() {
        active = false;
        enabled = false;
        // This goes through the setter, so a subclass that overrides setPosition also sees the
        // reset.
        setPosition(0);
    }

    public int getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
