/*
 * Names the app's features, each with a camelCase string key read through getKey; for example,
 * MOTION_CONTROL gives "motionControl".
 */
package app.dj.feature;

/**
 * Function type.
 *
 */
public enum FeatureType {
    VOLUME("volume"),
    DJ("dj"),
    ILLUMINATION("illumination"),
    KARAOKE("karaoke"),
    MOTION_CONTROL("motionControl"),
    PARTY_PEOPLE_RANKING("partyPeopleRanking"),
    VOICE_CONTROL("voiceControl"),
    ;

    private final String key;

    FeatureType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
