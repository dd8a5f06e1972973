package com.draratro.songpal.dj.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

/**
 * util for create ActionSend intent.
 */

public final class ActionSendIntentFactory {

    @NonNull
    private static final String TAG = ActionSendIntentFactory.class.getSimpleName();

    /**
     * toString returns the MIME text passed to Intent.setType.
     */
    enum MimeType {
        IMAGE("image/*"),
        PNG("image/png");

        @NonNull
        private final String mText;

        MimeType(@NonNull String str) {
            mText = str;
        }

        @Override
        @NonNull
        public String toString() {
            return mText;
        }
    }

    private ActionSendIntentFactory() {

    }

    /**
     * 暗黙ACTION_SEND Intent を作成します
     *
     * @param textMsg 共有メッセージ
     * @param shareImageUri 共有画像のUri
     * @return ACTION_SENDインテント または null.
     */
    @Nullable
    public static Intent createImplicitShareIntent(final String textMsg, final Uri shareImageUri) {

        // Each step only adds to this intent. The chooser wraps it last, after the type, flags and
        // extras are set.
        final Intent emptyIntent = createEmptyImplicitIntent();

        // MimeTypeを設定
        setMimeType(emptyIntent, MimeType.IMAGE);

        // Uri permission フラグをIntentに追加
        addUriPermission(emptyIntent);

        // 画像をIntentに追加
        putImage(emptyIntent, shareImageUri);

        // メッセージ文をIntentに追加
        if (!TextUtils.isEmpty(textMsg)) {
            // Null or empty text adds no EXTRA_TEXT, so only the image is shared.
            putText(emptyIntent, textMsg);
        }

        // チューザーインテントを作成
        final Intent shareIntent = createChooseIntent(emptyIntent, MyApplication.getAppContext());

        return shareIntent;
    }

    private static void setMimeType(@NonNull Intent intent, @NonNull MimeType mimeType) {
        intent.setType(mimeType.toString());
    }

    /**
     * メッセージ文をIntentに追加します
     * @param intent ACTION_SEND
     * @param textToPut 共有メッセージ
     */
    private static void putText(@NonNull Intent intent, @NonNull String textToPut) {
            // 共有メッセージ
            intent.putExtra(Intent.EXTRA_TEXT, textToPut);
    }

    /**
     * 画像をIntentに追加します
     * @param intent ACTION_SEND
     * @param shareImageUri 画像のUri
     */
    private static void putImage(@NonNull Intent intent, Uri shareImageUri) {
        // 共有画像
        intent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
    }

    /**
     * 新しくACTION_SEND Intent を作る
     * @return 新しい暗黙的ACTION_SEND Intent.
     */
    @NonNull
    private static Intent createEmptyImplicitIntent() {
        // setFlags replaces all flags, so this has to run before addUriPermission, which uses
        // addFlags.
        final Intent emptyIntent = new Intent(Intent.ACTION_SEND);
        // 新規でActivityを起動するのでNEW TASKとする
        emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return emptyIntent;
    }

    /**
     * Uri permissionフラグをIntentに追加します
     * @param targetIntent ACTION_SEND
     */
    private static void addUriPermission(@NonNull Intent targetIntent) {
        // The flag is OR-ed in, so NEW_TASK stays set. The grant lets the receiving app read the
        // content Uri in EXTRA_STREAM.
        targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * チューザーインテントを作成します
     * @param targetIntent ACTION_SENDの暗黙的Intent
     * @param context コンテキスト
     * @return チューザーインテント
     */
    @NonNull
    private static Intent createChooseIntent(@NonNull Intent targetIntent, @NonNull Context context) {
        // createChooser returns a new intent that wraps targetIntent. The chooser title comes from
        // a string resource.
        return Intent.createChooser(targetIntent,
                context.getString(R.string.PartyKing_Post_Share_Meassage));
    }
}
