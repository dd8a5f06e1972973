/*
 * Turns each notification into a typed list of Contents and hands it to the binder. Only a weak
 * reference to the binder is kept, so once the binder has been collected, updates are dropped
 * without error.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

/**
 * Forwards the speaker's active features from the motion model to the binder, which is held
 * weakly.
 */
public class PlaylistObserver implements Observer {
    private final WeakReference<PlaylistBinder> owner;

    PlaylistObserver(PlaylistBinder owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        PlaylistBinder ref = owner.get();
        // Data that is not a List, such as a single message object, is ignored. So is every update
        // after the binder is gone.
        if (ref == null || !(data instanceof List<?>)) {
            return;
        }
        List<Contents> items = new ArrayList<>();
        // Elements that are not Contents are skipped rather than failing a cast: a list of two
        // Contents and one String yields a list of two.
        for (Object entry : (List<?>) data) {
            if (entry instanceof Contents) {
                items.add((Contents) entry);
            }
        }
        ref.onDataChanged(items);
    }
}
