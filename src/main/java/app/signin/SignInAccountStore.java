/*
 * Lazily created singleton over the "com.google.android.gms.signin" preferences that looks up the
 * default GoogleSignInAccount. The "defaultGoogleSignInAccount" entry stores a suffix, which is
 * joined into a "googleSignInAccount:<suffix>" key. The string under that key is handed to
 * GoogleSignInAccount.w. A static lock guards creation, and a per-instance lock guards each
 * preference read.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import bridge.PlaybackParam;

public class SignInAccountStore {
    private static final Lock instanceLock;
    private static SignInAccountStore instance;
    private final SharedPreferences preferences;
    private final Lock lock;

    static {
        instanceLock = new ReentrantLock();
    }

    private SignInAccountStore(final Context context) {
        this.lock = new ReentrantLock();
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }
    
    /**
     * Only the first call's application context is kept. Later calls pass their context only to
     * PlaybackParam.checkNotNull.
     */
    public static SignInAccountStore getInstance(final Context context) {
        PlaybackParam.checkNotNull(context);
        SignInAccountStore.instanceLock.lock();
        try {
            if (SignInAccountStore.instance == null) {
                SignInAccountStore.instance = new SignInAccountStore(context.getApplicationContext());
            }
            return SignInAccountStore.instance;
        }
        finally {
            SignInAccountStore.instanceLock.unlock();
        }
    }
    
    /**
     * Returns null for a null or empty suffix, for a missing entry, or when w throws
     * JSONException.
     */
    private final GoogleSignInAccount loadAccount(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        final String value = this.getValue(buildKey("googleSignInAccount", s));
        if (value != null) {
            try {
                return GoogleSignInAccount.w(value);
            }
            catch (JSONException ex) {
                return null;
            }
        }
        return null;
    }
    
    private final String getValue(final String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        }
        finally {
            this.lock.unlock();
        }
    }
    
    public GoogleSignInAccount getDefaultAccount() {
        final String value = this.getValue("defaultGoogleSignInAccount");
        GoogleSignInAccount loadAccount;
        if ((loadAccount = this.loadAccount(value)) == null) {
            loadAccount = null;
        }
        return loadAccount;
    }
    
    /**
     * Joins the two parts with ":" into a presized builder. For example, ("googleSignInAccount",
     * "abc") gives "googleSignInAccount:abc" with capacity 19 + 1 + 3 = 23.
     */
    private static String buildKey(final String prefix, final String suffix) {
        return new StringBuilder(String.valueOf(prefix).length() + 1 + String.valueOf(suffix).length()).append(prefix).append(":").append(suffix).toString();
    }
}
