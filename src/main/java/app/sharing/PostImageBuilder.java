/*
 * Builds the image for a share post by loading up to three bitmap layers from the app's assets and
 * merging them with BitmapMerger. Layer asset names come from PostImageNames: a background chosen
 * by rank and posting type, a device image only for models listed as SNS models, and a text image
 * chosen by language, rank and type. A layer that fails to load is logged and left out, so the
 * merge may receive anywhere from zero to three bitmaps.
 */
package app.sharing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import app.helpers.BitmapMerger;
import app.helpers.ImageAssets;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import java.util.ArrayList;
import java.util.List;

import util.Logger2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

public final class PostImageBuilder {
    private static final String TAG = "g";
	
	/**
	 * Post画像を生成する。
	 * 
	 * @param postingType 投稿の種類
	 * @param rank ランクキー
	 * @param modelName モデル名（コード名）
	 * @param isSessionActivated セッション状態
	 * @param language 言語コード
	 */
	public static Bitmap createPostImage(final Context context, final PostingType postingType, final PartyPeopleRank rank, final String modelName, final boolean isSessionActivated, final ModelColor castMode, final String language) {
		Logger2.debug(TAG, "create( postingType = " + postingType + ", rank = " + rank + ", modelName = " + modelName + ", lang = " + language + " )");
		final Bitmap postBitmap;
		final List<Bitmap> layerImages = createLayerImages2(context, postingType, rank, modelName, isSessionActivated, castMode, language);
		// Returns whatever mergeBitmaps yields; SnsPoster treats a null result as a failed image.
		postBitmap = BitmapMerger.mergeBitmaps(layerImages);
		return postBitmap;
	}

	/**
	 * 投稿用イメージを生成するためのレイヤー画像を作成する。
	 * 
	 * @param context Context
	 * @param postingType Posting Type
	 * @param rank Party Rank
	 * @param modelName Model Name
	 * @param isSessionActivated セッション状態
	 * @param language 言語コード
	 * 
	 * @return イメージ用レイヤー画像のリスト
	 */
	private static List<Bitmap> createLayerImages2(final Context context, final PostingType postingType, final PartyPeopleRank rank, final String modelName, final boolean isSessionActivated, final ModelColor castMode, final String language) {
		Logger2.debug(TAG, "createLayerImages( postingType = " + postingType + ", rank = " + rank + ", modelName = " + modelName + ", lang = " + language + " )");
		
		// Layers are added in a fixed order, background, then model, then text, and mergeBitmaps
		// receives them in that order.
		final List<Bitmap> images = new ArrayList<>();
		final AssetManager assetManager = context.getAssets();

		final String bgImageName = PostImageNames.createBackgroundImageName(rank, postingType);
		Bitmap bgImage = ImageAssets.loadBackgroundImage(assetManager, bgImageName);
		if (bgImage != null) {
			images.add(bgImage);
		} else {
			Logger2.error(TAG, "* background layer bitmap == null !!");
		}

		final boolean isSnsModel = PostImageNames.isCorrespondingToSns(context, modelName);
		Logger2.debug(TAG, "CORRESPOND TO SNS ? : " + ((isSnsModel) ? "YES" : "NO"));

		// castMode matters only for the device image name, and only when the session is active and
		// castMode is not DEFAULT.
		if (isSnsModel) {
			final String deviceImageFileName = PostImageNames.createModelImageName(context, modelName, isSessionActivated, castMode);
			Bitmap modelImage = ImageAssets.loadDeviceImage(assetManager, deviceImageFileName);
			if (modelImage != null) {
				images.add(modelImage);
			} else {
				Logger2.error(TAG, "* model image layer bitmap == null !!");
			}
		}

		final String textImageName = PostImageNames.createTextImageName(language, rank, postingType);
		final Bitmap textImage = ImageAssets.loadTextImage(assetManager, textImageName);
		if (textImage != null) {
			images.add(textImage);
		} else {
			Logger2.error(TAG, "* text layer bitmap == null !!");
		}

		return images;
	}
}
