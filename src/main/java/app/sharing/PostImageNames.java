/*
 * Builds the asset file names for the share image layers and decides whether a model gets a device
 * layer. Background and text names are put together from fixed prefixes, the posting type's value
 * and a rank key from RankKey, and any rank level RankKey does not list is treated as beginner.
 * The device image name and the list of SNS models are string resources looked up by name at run
 * time, and model names are normalised the same way in both lookups.
 */
package app.sharing;

import android.content.Context;
import android.content.res.Resources;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import util.Logger2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

/**
 * 投稿用イメージを生成するためにアセットを読み込むためのアセット名である。
 *
 */
final class PostImageNames {
	private static final String TAG = "h";

	/**
	 * ParyRankから背景画像のアセット名を作成する。
	 * 
	 * @param rank Party Rank
	 * @param postingType Posting Type
	 * @return 背景画像のアセット名
	 */
	static String createBackgroundImageName(final PartyPeopleRank rank, final PostingType postingType) {
		final StringBuilder sb = new StringBuilder();
		sb.append("a_partyking_post_background");
		sb.append("_");
		sb.append(postingType.getValue());
		sb.append("_");

		// Only NORMAL posts add a random suffix, so PARTY_LOVER names one of three variants such
		// as a_partyking_post_background_share_rank2_2.png, while RANKED_UP with PARTY_KING gives
		// a_partyking_post_background_rankup_rank4.png.
		switch(postingType) {
			case NORMAL: {
				sb.append(RankKey.fromLevel(rank).getResName());
				sb.append("_");
				sb.append(randomSuffix(3));
				sb.append(".png");
				break;
			}
			case RANKED_UP: {
				sb.append(RankKey.fromLevel(rank).getResName());
				sb.append(".png");
				break;
			}
			case GOT_BONUS_FUNCTION: {
				sb.append(RankKey.fromLevel(rank).getResName());
				sb.append(".png");
				break;
			}
			default: {
				break;
			}
		}

		final String fileName = sb.toString();
		Logger2.debug(TAG, "createBackgroundLayerImageName(rank = " + rank + ", postingType = " + postingType + " ) : imageName = " + fileName);

		return fileName;
	}

	/**
	 * modelNameからモデル名(string)のアセット名を作成する。
	 * 
	 * @param modelName Model Name
	 * @return モデル名(string)のアセット名
	 */
    static String createModelImageName(final Context context, final String modelName, final boolean isSessionActivated, final ModelColor castMode) {
		final String imageNameKey;
		// The key is lowercased with hyphens and spaces removed, so model AB-12 X gives
		// sns_modelimage_ab12x. An underscore and the lowercased castMode name are added when the
		// session is active and castMode is not DEFAULT.
		if (isSessionActivated && castMode != ModelColor.DEFAULT) {
			imageNameKey = "sns_modelimage_" + modelName.toLowerCase().replace("-", "").replace(" ", "") + "_" + castMode.name().toLowerCase();
		} else {
			imageNameKey = "sns_modelimage_" + modelName.toLowerCase().replace("-", "").replace(" ", "");
		}

		final Resources res = context.getResources();
		// getIdentifier returns 0 when no string resource has that name, and this method then
		// returns null instead of a file name.
		final int resID = res.getIdentifier(imageNameKey, "string", context.getPackageName());
		if (resID == 0) {
			Logger2.error(TAG, "NOT FOUND resID : resName = " + imageNameKey);
			return null;
		}

		// The resource's value, not its key, is the asset file name handed to ImageAssets.
		final String resName = res.getString(resID);
		Logger2.debug(TAG, "createModelImageLayerImageName(modelName = " + modelName + " ) : imageName = " + resName);

		return resName;
	}

	/**
	 * LanguageとRankからテキスト画像のアセット名を作成する。
	 * 
	 * @param language 言語コード
	 * @param rank Party Rank
	 * @param postingType Posting Type
	 * @return テキスト画像のアセット名
	 */
	static String createTextImageName(final String language, final PartyPeopleRank rank, final PostingType postingType) {
		final StringBuilder builder = new StringBuilder();
		builder.append("a_partyking_post_text");
		builder.append("_");
		builder.append(postingType.getValue());
		builder.append("_");
		// Example: language en, RANKED_UP and PARTY_KING give
		// a_partyking_post_text_rankup_rank4_en.png.
		builder.append(RankKey.fromLevel(rank).getResName());
		builder.append("_");
		builder.append(language);
		builder.append(".png");

		final String fileName = builder.toString();
		Logger2.debug(TAG, "createTextLayerImageName(rank = " + rank + ", postingType = " + postingType + " ) : imageName = " + fileName);

		return fileName;
	}

	private static String randomSuffix(int bound) {
		if (bound <= 0)
			bound = 1;
		// Takes a whole number from 0 to 99 and maps it into 1 to bound; with bound 3, a draw of
		// 57 gives 57 % 3 + 1 = 2.
		return String.valueOf(((int) (Math.random() * 100)) % bound + 1);
	}

	/**
	 * Check if it corresponds to SNS (string) .
	 * 
	 * @param modelName Model Name
	 * @return SNS (string) If it corresponds to true is returned, false is returned otherwise.
	 */
    static boolean isCorrespondingToSns(final Context context, final String modelName) {
		// Normalised exactly as in createModelImageName, so an entry in sns_model_names must be
		// stored lowercase, with no hyphens or spaces, to match.
		final String snsModelName = modelName.toLowerCase().replace("-", "").replace(" ", "");

		// check to exist stringArray
		final String pkgName = context.getPackageName();
		final Resources res = context.getResources();
		final int stringArrayId = res.getIdentifier("sns_model_names", "array", pkgName);
		if (stringArrayId == 0) {
			Logger2.debug(TAG, "NOT FOUND stringArrayId");
			return false;
		}

		final String[] snsModelNames;
		try {
			snsModelNames = res.getStringArray(stringArrayId);
		} catch (final Resources.NotFoundException e) {
			Logger2.error(TAG, "NOT FOUND snsModelNames");
			return false;
		}

		// Each entry is compared exactly and case-sensitively; a missing or empty array means no
		// model gets a device layer.
		for (final String name : snsModelNames) {
			if (name.equals(snsModelName)) {
				return true;
			}
		}

		return false;
	}

	private enum RankKey {
		BEGINNER(PartyPeopleRank.PARTY_BEGINNER, "rank1"),
		LOVER(PartyPeopleRank.PARTY_LOVER, "rank2"),
		ULTIMATE_LOVER(PartyPeopleRank.ULTIMATE_PARTY_LOVER, "rank3"),
		KING(PartyPeopleRank.PARTY_KING, "rank4");

		private final String resName;
		private final PartyPeopleRank level;

		RankKey(PartyPeopleRank level, final String resName) {
			this.resName = resName;
			this.level = level;
		}

		static RankKey fromLevel(PartyPeopleRank level) {
			for (RankKey value : RankKey.values()) {
				if (level == value.level) {
					return value;
				}
			}
			// Any other level, such as OUT_OF_RANGE, falls back to BEGINNER, so the names use
			// rank1 rather than failing.
			return BEGINNER;
		}

		String getResName() {
			return this.resName;
		}
	}

}
