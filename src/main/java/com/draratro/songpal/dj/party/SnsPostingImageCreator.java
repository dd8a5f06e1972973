/*
 * Builds the SNS posting image by loading up to three asset bitmaps and passing them to
 * BitmapSynthesizer in this order: background, device model image, text. The asset names come from
 * SnsPostingImageNameCreator, based on rank, posting type, model name, color and language. The
 * model layer is added only for models that isSnsModel accepts. A layer whose bitmap fails to load
 * is logged and skipped, so the list handed to the synthesizer can hold anywhere from zero to
 * three bitmaps.
 */
package com.draratro.songpal.dj.party;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.dj.util.AssetImageLoader;
import com.draratro.songpal.dj.util.BitmapSynthesizer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.util.ArrayList;
import java.util.List;

public final class SnsPostingImageCreator {
    private static final String TAG = SnsPostingImageCreator.class.getSimpleName();

    private SnsPostingImageCreator() {}

    /**
     * SNS投稿用画像生成
     * @param modelName 機種名
     * @param modelColor    機種カラー
     * @param lang      言語文字列
     * @return 合成した画像
     */
    public static Bitmap create(@NonNull Context context,
                                @NonNull SnsPostingType postingType,
                                @NonNull PartyPeopleRank rank,
                                @NonNull String modelName,
                                @Nullable ModelColorType modelColor,
                                @NonNull String lang) {
        SpLog.d(TAG, "create( postingType = " + postingType + ", rank = " + rank
                + ", modelName = " + modelName + ", lang = " + lang + " )");
        List<Bitmap> bitmapsToSynthesize = createLayerImages(context, postingType, rank, modelName, modelColor, lang);
        return BitmapSynthesizer.synthesize(bitmapsToSynthesize);
    }

    /**
     * The list order is the layer order: background first, text last, with the model image in
     * between when it is present.
     */
    private static List<Bitmap> createLayerImages(@NonNull Context context,
                                                  @NonNull SnsPostingType postingType,
                                                  @NonNull PartyPeopleRank rank,
                                                  @NonNull String modelName,
                                                  @Nullable ModelColorType modelColor,
                                                  @NonNull String lang) {
        SpLog.d(TAG, "createLayerImages( postingType = " + postingType + ", rank = " + rank
                + ", modelName = " + modelName + ", lang = " + lang + " )");
        final List<Bitmap> results = new ArrayList<>();
        final AssetManager am = context.getAssets();

        // 背景画像ベース
        {
            // The background image depends only on rank and posting type, not on the model or
            // language.
            String bgLayerImageName = SnsPostingImageNameCreator.createBackgroundLayerImageName(rank, postingType);
            Bitmap bgLayerBitmap = AssetImageLoader.loadSnsPostImageForBackgroundLayer(am, bgLayerImageName);
            if (bgLayerBitmap != null) {
                results.add(bgLayerBitmap);
            } else {
                SpLog.e(TAG, "* background layer bitmap == null !!");
            }
        }

        // SNS対応機種なら機種画像をのせる
        final boolean correspondToSnsModel = SnsPostingImageNameCreator.isSnsModel(context, modelName);
        SpLog.d(TAG, "CORRESPOND TO SNS ? : " + (correspondToSnsModel ? "YES" : "NO"));
        if (correspondToSnsModel) {
            String modelImageLayerImageName = SnsPostingImageNameCreator.createModelImageLayerImageName(context, modelName, modelColor);
            Bitmap modelImageLayerBitmap = AssetImageLoader.loadSnsPostImageForDeviceImageLayer(am, modelImageLayerImageName);
            if (modelImageLayerBitmap != null) {
                results.add(modelImageLayerBitmap);
            } else {
                SpLog.e(TAG, "* model image layer bitmap == null !!");
            }
        }

        // テキストを画像としてのせる
        {
            // The text layer is chosen by language, rank and posting type, so each language needs
            // its own asset for every rank and type.
            String textLayerImageName = SnsPostingImageNameCreator.createTextLayerImageName(lang, rank, postingType);
            Bitmap textLayerBitmap = AssetImageLoader.loadSnsPostImageForTextLayer(am, textLayerImageName);
            if (textLayerBitmap != null) {
                results.add(textLayerBitmap);
            } else {
                SpLog.e(TAG, "* text layer bitmap == null !!");
            }
        }

        return results;
    }

}
