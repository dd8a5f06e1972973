/*
 * Keeps boolean flags by key behind one lock, where a missing key falls back to a default.
 */
package app.logs;

import java.util.HashMap;

public class BooleanFlags {
    private final HashMap<String, Boolean> values = new HashMap<>();

    private final String tag;


    public BooleanFlags(String tag){

        this.tag = tag;
    }

    public synchronized Boolean get(String key, Boolean defaultValue){
        if(values.containsKey(key))
            return values.get(key);
        return defaultValue;
    }

    public synchronized boolean isEnabled(){

        // The holder's own tag is the global switch and is on until set to false.
        return get(tag, Boolean.TRUE);
    }

    // Override isEnabled with tag
    public synchronized boolean isEnabledFor(String tag){

        // A tag's own entry wins; otherwise it follows the global switch, so set(globalTag, false)
        // turns off every tag without its own entry.
        return get(tag, isEnabled());
    }

    public synchronized void set(String key, Boolean val){
        this.values.put(key, val);
    }
}
