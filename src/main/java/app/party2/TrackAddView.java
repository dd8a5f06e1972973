/*
 * View driven by TrackAddPresenterImpl, which checks isActive before each update.
 */
package app.party2;

public interface TrackAddView extends ValueCallback<TrackAddPresenter> {
    void showStatus(String info);
    void showAddingTrack();
    void showAddSuccess();
    boolean isActive();
    void close();
}
