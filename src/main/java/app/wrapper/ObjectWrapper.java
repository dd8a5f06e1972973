/*
 * Binder interface whose Stub passes a fixed interface descriptor string to its base class
 * constructor.
 */
package app.wrapper;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {

    public static class Stub extends h1.b_2 implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
