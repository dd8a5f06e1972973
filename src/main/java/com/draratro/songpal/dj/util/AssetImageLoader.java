/*
 * Loads images from assets for three layers of a social-post image: text, device image and
 * background. Each public method prefixes its layer's fixed assets subfolder to the file name and
 * calls load. load opens the stream, decodes it, closes the stream in every case, and returns null
 * after logging when either opening or decoding fails.
 */
package com.draratro.songpal.dj.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.util.SpLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets 配下の画像読み込み用ユーティリティ
 */
public final class AssetImageLoader {
    @NonNull
    private static final String TAG = AssetImageLoader.class.getSimpleName();

    /**
     * Each folder name ends in a slash so plain concatenation forms the asset path, e.g.
     * "partyking_sns_bg_images/" + "a.png" gives "partyking_sns_bg_images/a.png".
     */
    @NonNull
    private static final String DIR_PATH_OF_BACKGROUND_LAYER = "partyking_sns_bg_images/";

    @NonNull
    private static final String DIR_PATH_OF_DEVICE_IMAGE_LAYER = "partyking_sns_device_images/";

    @NonNull
    private static final String DIR_PATH_OF_TEXT_LAYER = "partyking_sns_text_images/";

    private AssetImageLoader() {
    }

    @Nullable
    public static Bitmap loadSnsPostImageForTextLayer(@NonNull AssetManager am, final String fileName) {
        String pathFromAssetRoot = DIR_PATH_OF_TEXT_LAYER + fileName;
        return load(am, pathFromAssetRoot);
    }

    @Nullable
    public static Bitmap loadSnsPostImageForDeviceImageLayer(@NonNull AssetManager am, final String fileName) {
        String pathFromAssetRoot = DIR_PATH_OF_DEVICE_IMAGE_LAYER + fileName;
        return load(am, pathFromAssetRoot);
    }

    @Nullable
    public static Bitmap loadSnsPostImageForBackgroundLayer(@NonNull AssetManager am, final String fileName) {
        String pathFromAssetRoot = DIR_PATH_OF_BACKGROUND_LAYER + fileName;
        return load(am, pathFromAssetRoot);
    }

    @Nullable
    private static Bitmap load(@NonNull AssetManager am, String pathFromAssetRoot) {
        InputStream is;
        try {
            is = am.open(pathFromAssetRoot);
        } catch (IOException ex) {
            SpLog.e(TAG, ex.getMessage());
            return null;
        }

        final Bitmap decodedBitmap;
        try {
            // decodeStream returns null instead of throwing when the data cannot be decoded; the
            // finally block closes the stream either way.
            decodedBitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                // A close failure is only logged, because the bitmap has already been decoded and
                // is still returned.
                SpLog.e(TAG, ex.getMessage());
            }
        }
        // Null here means decoding failed; the caller sees the same null as for an open failure.
        if (null == decodedBitmap) {
            SpLog.e(TAG, "Fail to decode asset image : " + pathFromAssetRoot);
        }

        return decodedBitmap;
    }
}
