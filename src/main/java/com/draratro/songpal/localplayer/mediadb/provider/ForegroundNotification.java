/*
 * An immutable holder that keeps the context, the notification id and the channel id together.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

/**
 * The notification a media scan shows under its id on the given channel.
 */
class ForegroundNotification {
    final Context context;
    final int id;
    final String channelId;

    ForegroundNotification(Context context, int id, String channelId) {
        this.context = context;
        this.id = id;
        this.channelId = channelId;
    }
}
