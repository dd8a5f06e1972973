/*
 * Wraps the list of active controls so observers can tell it apart from other lists.
 * PlaylistObservable always passes its own copy.
 */
package app.party3;

import java.util.List;

import karaoke.device.ControlId;

/** The karaoke controls in use. */
public class PlaylistUpdate {
    private final List<ControlId> playlist;

    public PlaylistUpdate(List<ControlId> playlist) {
        this.playlist = playlist;
    }

    public List<ControlId> getPlaylist() {
        return playlist;
    }
}
