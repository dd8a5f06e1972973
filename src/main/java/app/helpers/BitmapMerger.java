package app.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import util.Logger2;

public final class BitmapMerger {
    private static final String TAG = "e";

    /**
     * Composites multiple bitmaps into one image sharing size and configuration.
     *
     * @param bitmaps ordered list of bitmaps with matching width/height
     * @return merged bitmap result, or null when the list is empty or holds only nulls
     */
    public static Bitmap mergeBitmaps(final List<Bitmap> bitmaps) {
        // The first non-null bitmap fixes the output size; null entries and bitmaps of any other size are
        // skipped with a log.
        if (bitmaps.isEmpty()) {
            Logger2.error(TAG, "empty bitmap list !!!");
            return null;
        }
        Bitmap first = null;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                first = bitmap;
                break;
            }
        }
        if (first == null) {
            Logger2.error(TAG, "include null Bitmap !!");
            return null;
        }
        int bitmapWidth = first.getWidth();
        int bitmapHeight = first.getHeight();

        final List<Bitmap> validBitmaps = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                Logger2.error(TAG, "include null Bitmap !!");
                continue;
            }
            if (bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
                Logger2.error(TAG, "unexpected bitmap width/height");
                continue;
            }
            validBitmaps.add(bitmap);
        }

        // The output is always ARGB_8888 and starts fully transparent, whatever the inputs'
        // configs.
        final Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(newBitmap);
        // Drawn in list order, so later bitmaps cover earlier ones, e.g. background first and text
        // last.
        for (Bitmap bitmap : validBitmaps) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        return newBitmap;
    }
}
