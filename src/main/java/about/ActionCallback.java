/*
 * Callback contract with two no-argument hooks, one for confirming and one for dismissing.
 */
package about;

public interface ActionCallback {
    void onConfirm();
    void onDismissed();
}
