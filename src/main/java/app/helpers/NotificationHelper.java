/*
 * Gathers the app's notification ids and channels in one place. One enum maps each notification
 * kind to the integer id used to post and cancel it; the other gives each channel's id,
 * display-name resource and badge setting. createNotificationChannels registers every channel enum
 * value with the system. buildNotification produces notifications that name one of those channel
 * ids, so the channels need to exist before such notifications are posted.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.draratro.songpal.dj.R;

public class NotificationHelper {

    public enum NotificationIdentifier {
        /**
         * The first id comes from a generated resource id, the others are fixed integers;
         * cancelNotification only works if these match the ids the notifications were posted with.
         */
        KARAOKE_SCORING(R.id.karaoke_scoring_notification_id),
        LOCAL_PLAYER(14238),
        UNKNOWN(99999);

        private final int id;

        NotificationIdentifier(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static void cancelNotification(@NonNull Context context, @NonNull NotificationIdentifier notificationIdentifier) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service there is nothing to cancel, so the call ends quietly.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(notificationIdentifier.getId());
    }

    public enum NotificationChannelId {
        KARAOKE_INFORMATION_CHANNEL_ID("karaoke_channel_dj", R.string.Karaoke_Title_Ranking, false),
        PARTY_QUEUE_CHANNEL_ID("party_queue_channel_dj", R.string.Top_PlayQueue, false),
        COMMON_CHANNEL_ID("common_channel_dj", R.string.Common_Information, false);

        private final String channelId;
        private final int nameResId;
        private final boolean showBadge;

        NotificationChannelId(String channelId, int nameResId, boolean showBadge) {
            this.channelId = channelId;
            this.nameResId = nameResId;
            this.showBadge = showBadge;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getNameResId() {
            return nameResId;
        }

        public boolean isShowBadge() {
            return showBadge;
        }
    }

    public static Notification buildNotification(
            @NonNull Context context, @NonNull String title, @NonNull String text,
            boolean onGoing, PendingIntent pendingIntent,
            @NonNull NotificationChannelId notificationChannelId, boolean isBigText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId.getChannelId());
        builder.setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setOngoing(onGoing);

        // Empty text leaves the collapsed notification with a title only.
        if (!text.isEmpty()) {
            builder.setContentText(text);
        }

        if (isBigText) {
            // The expanded form repeats the title and shows the full text, so long text is not cut
            // to one line.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title));
        }

        // Repeats the channel passed to the builder's constructor.
        builder.setChannelId(notificationChannelId.getChannelId());
        builder.setSmallIcon(R.drawable.notification_icon_v5_cysalio);
        return builder.build();
    }

    @SuppressLint("NewApi")
    private static NotificationChannel createChannel(Context context, NotificationChannelId notificationChannelId) {
        String name = context.getString(notificationChannelId.getNameResId());
        // Low importance posts without sound; the name is read from the enum's string resource in
        // the current locale.
        NotificationChannel channel = new NotificationChannel(notificationChannelId.getChannelId(), name, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(notificationChannelId.isShowBadge());
        return channel;
    }

    public static void createNotificationChannels(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            for (NotificationChannelId channelId : NotificationChannelId.values()) {
                // Registering an existing channel id again does not duplicate it; the system
                // updates its name.
                manager.createNotificationChannel(createChannel(context, channelId));
            }
        }
    }
}
