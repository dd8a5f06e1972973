/*
 * Lazily creates one DsdFilter per tag and returns that same instance on every later call for the
 * tag.
 */
package app.logs;

import java.util.HashMap;

import logging.registry.LogLevelRegistry;

public class DispatcherRegistry {

    private final HashMap<String, DsdFilter> dispatchers
            = new HashMap<>();
    private final Object lock = new Object();
    private static final String TAG = "i";


    public DsdFilter getOrCreateDispatcher(final String tag){

        // The lock makes lookup and insert one step, so two threads asking for a new tag get one
        // shared instance rather than two.
        synchronized (lock){

            DsdFilter dispatcher = dispatchers.get(tag);
            if(dispatcher == null){
                LogLevelRegistry.getLogger().debugFormat(TAG, "Creating new dispatcher queue for tag, %s", tag);
                dispatcher = new DsdFilter();
                dispatchers.put(tag, dispatcher);
            }
            return dispatcher;
        }
    }
}
