/*
 * Filters list notifications down to their Contents elements and hands the result to a weakly held
 * ListModelBinder.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListModelObserver implements Observer {
    private final WeakReference<ListModelBinder> owner;

    ListModelObserver(ListModelBinder owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        ListModelBinder ref = owner.get();
        if (ref == null) {
            return;
        }
        // Payloads that are not lists are ignored.
        if (data instanceof List<?>) {
            List<?> source = (List<?>) data;
            // Keep only the Feature entries of the notified list
            List<com.draratro.songpal.tandemfamily.message.cysalio.param.Contents> items = new ArrayList<>();
            for (Object entry : source) {
                if (entry instanceof com.draratro.songpal.tandemfamily.message.cysalio.param.Contents) {
                    items.add((com.draratro.songpal.tandemfamily.message.cysalio.param.Contents) entry);
                }
            }
            // A list with no Contents entries, for example one holding only Strings, produces no
            // callback, so this path never delivers an empty list.
            if (!items.isEmpty()) {
                ref.onDataChanged(items);
            }
        }
    }
}
