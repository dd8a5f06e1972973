package app.helpers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import util.Logger2;

public final class ImageAssets {
    private static final String TAG = "d";

    /**
     * Loads an image asset.
     *
     * @param assetManager asset manager to read from
     * @param path asset path
     * @return decoded {@link Bitmap}, or null when the asset is missing or decode fails
     */
    private static Bitmap loadAsset(final AssetManager assetManager, final String path) {
        // Returns null both when the asset cannot be opened and when its bytes do not decode;
        // callers must handle null.
        Bitmap result = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path);
        } catch (IOException e) {
            Logger2.error(TAG, e.getMessage());
            return result;
        }

        // decodeStream returns null instead of throwing on data it cannot read.
        try {
            result = BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.error(TAG, e.getMessage());
            }
        }
        if (result == null) {
            Logger2.error(TAG, "Fail to decode asset image : " + path);
        }
        return result;
    }

    /**
     * Loads a background image.
     *
     * @param assetManager asset manager to use
     * @param path asset filename within the background directory
     * @return loaded bitmap or null
     */
    public static Bitmap loadBackgroundImage(final AssetManager assetManager, final String path) {
        // path is relative to the directory: "x.png" opens "partyking_sns_bg_images/x.png". The
        // device and text loaders follow the same rule with their own directories.
        final String filePath = "partyking_sns_bg_images/" + path;
        return loadAsset(assetManager, filePath);
    }

    /**
     * Loads a device illustration image.
     *
     * @param assetManager asset manager to use
     * @param path asset filename within the device image directory
     * @return loaded bitmap or null
     */
    public static Bitmap loadDeviceImage(final AssetManager assetManager, final String path) {
        final String filePath = "partyking_sns_device_images/" + path;
        return loadAsset(assetManager, filePath);
    }

    /**
     * Loads a text overlay image.
     *
     * @param assetManager asset manager to use
     * @param path asset filename within the text image directory
     * @return loaded bitmap or null
     */
    public static Bitmap loadTextImage(final AssetManager assetManager, final String path) {
        final String filePath = "partyking_sns_text_images/" + path;
        return loadAsset(assetManager, filePath);
    }
}
