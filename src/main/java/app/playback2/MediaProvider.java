/*
 * Contract exposing a LanguageType source and an LvcLanguage state to callers.
 */
package app.playback2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import model.LvcLanguage;

public interface MediaProvider {
    LanguageType getMediaSource();
    LvcLanguage getMediaState();
}
