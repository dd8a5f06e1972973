/*
 * Read-only view of one queued play item: path, format, time bounds, speed and fade points, id,
 * sample rate and track info. @Keep stops shrinking from removing or renaming it.
 */
package com.draratro.songpal.localplayer.playbackservice;

import androidx.annotation.Keep;

@Keep
interface IPlayItemSequence {
    int getFormat();
    String getPath();
    int getStartTime();
    int getEndTime();
    int getDuration();
    float getStartSpeed();
    float getNormalSpeed();
    int getFadeInStartTime();
    int getFadeInEndTime();
    int getSpeedChangeTime();
    int getFadeOutStartTime();
    int getFadeOutEndTime();
    int getLast();
    int getId();
    int getSamplesPerSec();
    TrackInfo getInfo();
}
