/*
 * Thread-safe set of named boolean flags with a fallback value for names not present. Every method
 * locks the instance.
 */
package app.actionlog2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlagSet {
    private boolean defaultValue;
    private Map<String, Boolean> flags;

    public FlagSet(boolean b) {
        this.flags = new HashMap<String, Boolean>();
        this.defaultValue = b;
    }

    /**
     * With no flags stored, returns the default without reading the list. Otherwise it returns
     * true only if isEnabled holds for every name, and the first disabled name ends the loop. For
     * example, once any flag is stored, an empty list gives true.
     */
    public boolean allEnabled(List<String> list) {
        synchronized (this) {
            if (this.flags.isEmpty()) {
                return this.defaultValue;
            }
            Iterator<String> iterator = list.iterator();
            while (true) {
                boolean b;
                if (!iterator.hasNext()) {
                    b = true;
                } else {
                    if (this.isEnabled(iterator.next())) {
                        continue;
                    }
                    b = false;
                }
                return b;
            }
        }
    }

    public boolean isEnabled(final String s) {
        synchronized (this) {
            if (!this.flags.containsKey(s)) {
                return this.defaultValue;
            }
            return this.flags.get(s);
        }
    }

    /**
     * Returns true only when something changed, that is, stored flags were cleared or the default
     * differs. Otherwise it leaves the state untouched.
     */
    public boolean reset(final boolean defaultValue) {
        synchronized (this) {
            if (!this.flags.isEmpty() || this.defaultValue != defaultValue) {
                this.defaultValue = defaultValue;
                this.flags.clear();
                return true;
            }
            return false;
        }
    }
}
