/*
 * Converts a host event into the status text that TrackAddPresenterImpl shows after a failed add.
 */
package app.party2;

import androidx.annotation.NonNull;
import fentebex.PartyHost;

public interface AddTrackResultFormatter {
    String format(@NonNull PartyHost.HostEvent event);
}
