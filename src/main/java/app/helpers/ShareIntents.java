package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import java.util.List;

import util.Logger2;

/**
 * Factory for creating share intents for content sharing to external applications.
 */
public final class ShareIntents {
    private static final String TAG = "b";

    /**
     * Supported MIME types for sharing.
     */
    enum MimeType {
        IMAGE("image/*"),
        PNG("image/png");

        private final String mimeType;

        MimeType(final String mimeType) {
            this.mimeType = mimeType;
        }

        @Override
        public String toString() {
            return mimeType;
        }
    }

    /**
     * Creates an image share intent with text and image URI.
     *
     * @param text optional text message
     * @param imageUri URI of image to share
     * @return configured share intent
     */
    public static Intent createShareIntent(final String text, final Uri imageUri) {
        // The steps only fill in the send intent, and it is wrapped in the chooser last, so every
        // flag and extra lands on the inner intent.
        Intent intent = createBaseShareIntent();
        setMimeType(intent, MimeType.IMAGE);
        addReadFlag(intent);
        putStreamExtra(intent, imageUri);
        // Null and empty text are both skipped, so no empty EXTRA_TEXT is ever sent.
        if (!TextUtils.isEmpty(text)) {
            putTextExtra(intent, text);
        }
        // The chooser title comes from a string resource read through the application context.
        return createChooser(intent, MyApplication.getAppContext());
    }

    /**
     * Creates a base share intent with ACTION_SEND.
     *
     * @return base share intent
     */
    private static Intent createBaseShareIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces all flags, so addReadFlag must run after this or the read grant would
        // be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Adds read permission flag to intent.
     *
     * @param intent the intent to modify
     */
    private static void addReadFlag(final Intent intent) {
        // Lets the receiving app read the stream URI without holding its own permission for it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Creates a chooser intent with default message.
     *
     * @param intent the intent to wrap
     * @param context application context
     * @return chooser intent
     */
    private static Intent createChooser(final Intent intent, final Context context) {
        return Intent.createChooser(intent, context.getString(R.string.PartyKing_Post_Share_Meassage));
    }

    /**
     * Sets the MIME type of the intent.
     *
     * @param intent the intent to modify
     * @param mimeType MIME type to set
     */
    private static void setMimeType(final Intent intent, final MimeType mimeType) {
        intent.setType(mimeType.toString());
    }

    /**
     * Adds stream extra (URI) to intent.
     *
     * @param intent the intent to modify
     * @param extra URI to add
     */
    private static void putStreamExtra(final Intent intent, final Uri extra) {
        intent.putExtra(Intent.EXTRA_STREAM, extra);
    }

    /**
     * Adds text extra to intent.
     *
     * @param intent the intent to modify
     * @param extra text to add
     */
    private static void putTextExtra(final Intent intent, final String extra) {
        intent.putExtra(Intent.EXTRA_TEXT, extra);
    }

    /**
     * Grants read permission to an intent URI for all resolving apps.
     *
     * @param context application context
     * @param intent the intent containing the URI
     * @param uri the URI to grant permission for
     */
    public static void grantReadUriPermission(final Context context, final Intent intent, final Uri uri) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit start can reach.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each resolving package gets its own explicit grant, apart from the intent flag; an empty
        // result grants nothing.
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Logger2.debug(TAG, "ReadUriPermission granted. packageName=" + packageName);
        }
    }
}
