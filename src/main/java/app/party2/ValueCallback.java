/*
 * A generic callback that receives one value of type T.
 */
package app.party2;

public interface ValueCallback<T> {
    void onValue(T t);
}
