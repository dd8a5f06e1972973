/*
 * Shares a generated party image through the platform share sheet. Three public entry points
 * choose the posting type and rank, read the session's active flag and model color from
 * SessionState, and hand everything to postSns. postSns builds the bitmap with PostImageBuilder
 * and passes it to ImageSharer. ImageSharer's callback supplies a Uri that is re-posted to the
 * main looper, where launchShare builds the share intent, grants read access to the Uri and starts
 * it from the application context.
 */
package app.sharing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draratro.songpal.dj.MyApplication;

import app.helpers.ImageSharer;
import app.helpers.ShareIntents;
import app.helpers.SnackbarUtil;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import util.Logger2;

import app.state.SessionState;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

import app.feature.FeatureChecks;

import app.party3.DeviceManager;

public class SnsPoster {
    private static final String TAG = "f";

    /**
     * ボーナス機能獲得時の画像をSNSに投稿する。
     *
     * @param desiredRank
     * @param deviceName
     */
    public static void postNewBonusFunction(Activity activity, String deviceName, PartyPeopleRank desiredRank) {
        Logger2.debug(TAG, "postSnsNewBonusFunction(currentRank = " + desiredRank + ", modelName = " + deviceName);

        final boolean isSessionActivated = SessionState.getInstance().isActive();
        final ModelColor castMode = SessionState.getInstance().getCategory();
        postSns(activity, PostingType.GOT_BONUS_FUNCTION, deviceName, isSessionActivated, castMode, desiredRank);
    }

    /**
     * 通常のシェアに用いる。
     */
    public static void postNormal(Activity activity) {
        Logger2.debug(TAG, "postSnsNormal()");

        // ランク情報表示可能な場合のみ取得
        final PartyPeopleRank desiredRank = (FeatureChecks.shouldDisplayPartyKing()) ? DeviceManager.getInstance().getDevice().getPartyRank() : PartyPeopleRank.PARTY_BEGINNER;
        // Unlike the other two entry points, this one takes the device name from SessionState
        // rather than from the caller.
        final String deviceName = SessionState.getInstance().getName();
        final boolean isSessionActivated = SessionState.getInstance().isActive();
        final ModelColor castMode = SessionState.getInstance().getCategory();
        postSns(activity, PostingType.NORMAL, deviceName, isSessionActivated, castMode, desiredRank);
    }

    /**
     * ランクアップ時の画像をSNSに投稿する。
     *
     * @param desiredRank
     * @param deviceName
     */
    public static void postRankedUp(Activity activity, String deviceName, PartyPeopleRank desiredRank) {
        Logger2.debug(TAG, "postSnsRankedUp(modelName = " + deviceName + ", newRank = " + desiredRank);

        final boolean isSessionActivated = SessionState.getInstance().isActive();
        final ModelColor castMode = SessionState.getInstance().getCategory();
        postSns(activity, PostingType.RANKED_UP, deviceName, isSessionActivated, castMode, desiredRank);
    }

    // -----------------------------------------------------------------------------------------------------

	private static void launchShare(Uri uri, Context context) {
		if (uri == null) {
			Logger2.error(TAG, "Fail to create share Uri !!");
			return;
		}

		final String title = "";
		final Intent intent = ShareIntents.createShareIntent(title, uri);
		if (intent == null) {
			Logger2.error(TAG, "Failed to create Implicit Share Intent...");
			return;
		}
		// Read permission on the image Uri is granted before launch so the receiving app can open
		// the file.
		ShareIntents.grantReadUriPermission(context, intent, uri);

        // Needed because the activity is started from the application context rather than an
        // Activity; without this flag the platform refuses the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MyApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "SNS not found");
        }
    }


    /**
     * 投稿画像を生成し、保存後に共有する。
     */
    private static void postSns(final Activity activity, final PostingType postingType, final String modelName, final boolean isSessionActivated, final ModelColor castMode, final PartyPeopleRank rank) {
        final Context context = MyApplication.getAppContext();
        Logger2.debug(TAG, "postSnsInternal(postingType = " + postingType + ", modelName = " + modelName + ", rank = " + rank + " )");
        final String lang = SnsLanguage.getPostingLanguage(context);
        Logger2.error(TAG, "** rank = " + rank + ", modelName = " + modelName + ", lang = " + lang);

        final Bitmap postImage = PostImageBuilder.createPostImage(context, postingType, rank, modelName, isSessionActivated, castMode, lang);
        if (postImage == null) {
            // activity may be null, and the failure message then falls back to a short Toast on
            // the application context.
            if (activity != null) {
                SnackbarUtil.showLongOnActivity(activity, "Fail to create share image !!");
            } else {
                Toast.makeText(context, "Fail to create share image !!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        final String message = "CysalioPost.png";
        ImageSharer.shareBitmap(context, postImage, message, uri -> shareOnMainThread(context, uri));
    }

    private static void shareOnMainThread(final Context context, final Uri uri) {
        // Whatever thread ImageSharer calls back on, the intent is built and started on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> launchShare(uri, context));
    }

}
