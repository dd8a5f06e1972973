/*
 * Checks NotificationHelper against the channels the application registers at start-up.
 * buildNotification takes a context, title, text, an ongoing flag, a content intent, a channel id
 * and a big-text flag. cancelNotification removes a posted notification by its
 * NotificationIdentifier.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draratro.songpal.dj.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void karaokeScoringNotificationIsPostedOnItsSilentChannelAndCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // the application creates the channels when the program starts
        assertEquals(3, manager.getNotificationChannels().size());
        // The karaoke channel has the id karaoke_channel_dj, low importance, and the ranking title
        // as its name.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("karaoke_channel_dj").getImportance());
        assertEquals(app.getString(R.string.Karaoke_Title_Ranking), manager.getNotificationChannel("karaoke_channel_dj").getName());

        // An empty intent; the test only checks that the same PendingIntent is kept as
        // contentIntent.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Built as ongoing, on the karaoke channel, without big text.
        Notification notification = NotificationHelper.buildNotification(app, app.getString(R.string.Karaoke_Notification_Scoring), "",
                true, open, NotificationHelper.NotificationChannelId.KARAOKE_INFORMATION_CHANNEL_ID, false);
        assertEquals("karaoke_channel_dj", notification.getChannelId());
        assertEquals(app.getString(R.string.Karaoke_Notification_Scoring), notification.extras.getString(Notification.EXTRA_TITLE));
        // Empty text is left off, and the scoring notice stays until cancelled.
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(open, notification.contentIntent);

        // The id comes from the enum, so posting and cancelling use the same number.
        int id = NotificationHelper.NotificationIdentifier.KARAOKE_SCORING.getId();
        manager.notify(id, notification);
        assertEquals(1, manager.getActiveNotifications().length);
        // cancelNotification finds the notification by that identifier, leaving none active.
        NotificationHelper.cancelNotification(app, NotificationHelper.NotificationIdentifier.KARAOKE_SCORING);
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void bigTextStyleCarriesTheText() {
        Application app = RuntimeEnvironment.getApplication();
        // Built as not ongoing, with no content intent, on the common channel, with big text on.
        Notification notification = NotificationHelper.buildNotification(app, "title", "text", false, null,
                NotificationHelper.NotificationChannelId.COMMON_CHANNEL_ID, true);
        // With big text on, the text is stored both as the big text and as the normal text line.
        assertEquals("text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Not ongoing, so the ongoing flag stays clear.
        assertFalse((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
