/*
 * Enumerates five vocal functions as plain constants with no data or behaviour.
 */
package com.draratro.songpal.dj.widget;

public enum VocalFunction {
    MIC_LEVEL(),
    ECHO(),
    KEY_CONTROL(),
    VOCAL(),
    VOICE_CHANGER(),
}
