/*
 * Holds the eagerly created singleton that action-logging code shares: the storage, an exposed
 * lock object, and the initialized and userId state. It also keeps per-key settings in one private
 * SharedPreferences file, reached through SdkCore's context. saveConfig writes a config string and
 * a completion flag for a key, and getConfig and isOperationCompleted read them back. reset clears
 * the storage and the in-memory state together.
 */
package app.actionlog2;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.ActionLogStorage;
import sdk.core.SdkCore;

public class ActionLogClient
{
    private final ActionLogStorage storage;
    private static final ActionLogClient instance;
    private Object lock;
    private String userId;
    private boolean initialized;
    
    private ActionLogClient() {
        this.storage = ActionLogStorage.getInstance();
        this.lock = new Object();
    }
    
    /**
     * Reads "<s>_action_log_operation_completed" and returns false until saveConfig has stored a
     * value for s.
     */
    public boolean isOperationCompleted(final String s) {
        return SdkCore.getInstance().getContext().getSharedPreferences("com.draratro.csx.bda.actionlog.pref", 0).getBoolean(String.format("%s_action_log_operation_completed", s), false);
    }
    
    public String getConfig(final String s) {
        return SdkCore.getInstance().getContext().getSharedPreferences("com.draratro.csx.bda.actionlog.pref", 0).getString(String.format("%s_cfg", s), "");
    }
    
    /**
     * Does nothing when the storage is already empty, so initialized and userId keep their values
     * in that case. It locks the monitor of this, not the object returned by getLock.
     */
    public void reset() {
        synchronized (this) {
            if (!this.isStorageEmpty()) {
                this.storage.clear(SdkCore.getInstance().getContext());
                this.initialized = false;
                this.userId = null;
            }
        }
    }
    
    /**
     * Writes both keys in one editor. For example, s = "x" stores "x_cfg" and
     * "x_action_log_operation_completed". apply makes the values visible to later reads at once
     * and writes them to disk in the background.
     */
    public void saveConfig(final String s, final String s2, final boolean b) {
        final SharedPreferences.Editor edit = SdkCore.getInstance().getContext().getSharedPreferences("com.draratro.csx.bda.actionlog.pref", 0).edit();
        edit.putString(String.format("%s_cfg", s), s2);
        edit.putBoolean(String.format("%s_action_log_operation_completed", s), b);
        edit.apply();
    }
    
    public static ActionLogClient getInstance() {
        return ActionLogClient.instance;
    }
    
    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }
    
    public ActionLogStorage getStorage() {
        return this.storage;
    }
    
    public Context getContext() {
        return SdkCore.getInstance().getContext();
    }
    
    public String getAppName() {
        return SdkCore.getInstance().getCid();
    }
    
    public Object getLock() {
        return this.lock;
    }
    
    public String getUserId() {
        return this.userId;
    }
    
    public boolean isInitialized() {
        return this.initialized;
    }
    
    public boolean isStorageEmpty() {
        return this.storage.isEmpty();
    }
    
    static {
        instance = new ActionLogClient();
    }
}
