/*
 * Stacks same-sized bitmaps into one new ARGB_8888 bitmap, drawing list entries in order so later
 * ones cover earlier ones. The first entry fixes the output size; other entries that are null or
 * differ in size are logged and left out, not treated as errors. An empty list yields null.
 */
package com.draratro.songpal.dj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.draratro.songpal.util.SpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap合成ユーティリティクラス
 */
public final class BitmapSynthesizer {
    @NonNull
    private static final String TAG = BitmapSynthesizer.class.getSimpleName();

    private BitmapSynthesizer() {
    }

    /**
     * 引数のbitmapリストを重ね合わせて合成します
     * bitmapリストの先頭から順に、各Bitmapをさらに描画します（つまり、後ろにある
     * ビットマップほど前面（上書き）になります）。
     * @param bitmaps 合成するBitmapのリスト
     * @return 合成后のBitmap
     */
    public static Bitmap synthesize(@NonNull List<Bitmap> bitmaps) {
        Bitmap synthesizedBitmap;

        if (bitmaps.isEmpty()) {
            SpLog.e(TAG, "empty bitmap list !!!");
            synthesizedBitmap = null;

        } else {
            // 想定通り動かなそうな場合にアプリクラッシュさせないように、
            // エラーの可能性があるケースはチェックして合成対象外のBitmapにスキップします。
            final Bitmap first = bitmaps.get(0);
            // For example, a 1080x1080 first bitmap makes a later 1080x720 entry be dropped.
            final int WIDTH = first.getWidth();
            final int HEIGHT = first.getHeight();
            List<Bitmap> tmpBitmapList = new ArrayList<>();
            for (Bitmap item : bitmaps) {
                // The do/while(false) body runs once per item, so break works as "skip this item"
                // before it is added.
                do {
                    if (null == item) {
                        SpLog.e(TAG, "include null Bitmap !!");
                        break;
                    }

                    if (item.getWidth() != WIDTH || item.getHeight() != HEIGHT) {
                        SpLog.e(TAG, "unexpected bitmap width/height");
                        break;
                    }
                    tmpBitmapList.add(item);
                } while (false);
            }

            // 合成
            synthesizedBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(synthesizedBitmap);
            for (Bitmap tmp : tmpBitmapList) {
                // Drawing at 0,0 with a null Paint blends with default alpha, so transparent areas
                // of upper layers show the layers beneath.
                canvas.drawBitmap(tmp, 0, 0, null);
            }
        }

        return synthesizedBitmap;
    }
}
