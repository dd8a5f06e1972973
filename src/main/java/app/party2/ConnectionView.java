/*
 * A Presenter that can also clear an error and toggle a busy state.
 */
package app.party2;

public interface ConnectionView extends Presenter {
    void clearError();

    void setBusy(boolean z);
}
