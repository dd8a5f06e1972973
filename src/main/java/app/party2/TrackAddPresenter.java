/*
 * Presenter contract for adding a track to a party host; in TrackAddPresenterImpl, start3 and stop
 * bracket the observer registration.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface TrackAddPresenter extends Presenter {
    void start3();
    void stop();
    void showAlert(@NonNull TrackAlertOption opt);
    void dismissAlert(@NonNull TrackAlertOption opt);
    void addTrack(String artist, String title, String album, String path);
}
