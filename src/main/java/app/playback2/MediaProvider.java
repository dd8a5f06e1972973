package app.playback2;

import language.Language;
import language.LvcLanguage;

/**
 * Supplies the current media source and state as Language values.
 */
public interface MediaProvider {
    Language getMediaSource();
    LvcLanguage getMediaState();
}
