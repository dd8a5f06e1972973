/*
 * Builds the resource file names for the layers of a party share image: a text layer, a background
 * layer and a model picture. Text and background names are joined from fixed prefixes, the posting
 * type's token, a rank token and, for text, a language string. The model picture name is read from
 * a string resource whose name comes from the device model and an optional color. isSnsModel uses
 * the same model-name normalization to check for a match in a string array resource. The class
 * holds no state, so its static methods can be called in any order.
 */
package com.draratro.songpal.dj.party;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

final class SnsPostingImageNameCreator {
    private static final String TAG = SnsPostingImageNameCreator.class.getSimpleName();

    private static final String TEXT_LAYER_PREFIX = "a_partyking_post_text";
    private static final String BACKGROUND_LAYER_PREFIX = "a_partyking_post_background";
    private static final String SEPARATOR = "_";
    private static final String EXTENSION = ".png";

    /**
     * Maps each PartyPeopleRank to the rank token used in image names, rank1 through rank4.
     */
    private enum RankName {
        BEGINNER(PartyPeopleRank.PARTY_BEGINNER, "rank1"),
        LOVER(PartyPeopleRank.PARTY_LOVER, "rank2"),
        ULTIMATE_LOVER(PartyPeopleRank.ULTIMATE_PARTY_LOVER, "rank3"),
        KING(PartyPeopleRank.PARTY_KING, "rank4");

        @NonNull
        private final String mName;

        @NonNull
        private final PartyPeopleRank mRank;

        RankName(@NonNull PartyPeopleRank rank, @NonNull String name) {
            mName = name;
            mRank = rank;
        }

        String rankName() {
            return mName;
        }

        /**
         * Linear search over the constants; a null rank matches none of the non-null mRank values
         * and so also falls back.
         */
        static RankName fromPartyPeopleRank(PartyPeopleRank rank) {
            for (RankName value: values()) {
                if (rank == value.mRank) {
                    return value;
                }
            }
            // Fallback for an unmatched rank
            return BEGINNER;
        }
    }

    private static final String MODEL_IMAGE_STRING_NAME_PREFIX = "sns_modelimage";
    private static final String SNS_MODEL_STRING_ARRAY_NAME = "sns_model_names";

    /**
     * Number of NORMAL background variants; getRandomNumberString picks one of 1 to 3.
     */
    private static final int NUM_OF_BACKGROUND_PATTERN = 3;

    private SnsPostingImageNameCreator() {

    }

    /**
     * Example: NORMAL, PARTY_KING and a langString of en give
     * a_partyking_post_text_share_rank4_en.png.
     */
    static String createTextLayerImageName(@NonNull String langString,
                                         @NonNull PartyPeopleRank rank,
                                         @NonNull SnsPostingType postingType) {
        String imageName = TEXT_LAYER_PREFIX + SEPARATOR
                + postingType.partOfImageName() + SEPARATOR
                + RankName.fromPartyPeopleRank(rank).rankName() + SEPARATOR
                + langString + EXTENSION;
        SpLog.d(TAG, "createTextLayerImageName(rank = " + rank
                + ", postingType = " + postingType + " ) : imageName = " + imageName);
        return imageName;
    }

    static String createModelImageLayerImageName(@NonNull Context context,
                                               @NonNull String modelName,
                                               @Nullable ModelColorType modelColor) {
        String resName;
        String imageName = null;
        // A missing color, or a color without a name, falls back to the resource name with no
        // color suffix.
        if (modelColor == null || modelColor.colorName() == null) {
            // Lowercasing and stripping hyphens turns a model name such as AB-12 into
            // sns_modelimage_ab12; a color name adds one more suffix after a separator.
            resName = MODEL_IMAGE_STRING_NAME_PREFIX
                    + SEPARATOR + modelName.toLowerCase().replace("-", "");
        } else {
            resName = MODEL_IMAGE_STRING_NAME_PREFIX
                    + SEPARATOR + modelName.toLowerCase().replace("-", "")
                    + SEPARATOR + modelColor.colorName();
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no string resource of that name exists, and then null is
        // returned instead of a name.
        int resID = resources.getIdentifier(resName, "string", context.getPackageName());
        if (resID != 0) {
            imageName = resources.getString(resID);
            SpLog.d(TAG, "createModelImageLayerImageName(modelName = "
                    + modelName + " ) : imageName = " + imageName);
        } else {
            SpLog.e(TAG, "NOT FOUND resID : " + "resName = " + resName);
        }
        return imageName;
    }

    static String createBackgroundLayerImageName(@NonNull PartyPeopleRank rank,
                                               @NonNull SnsPostingType postingType) {
        StringBuilder sb = new StringBuilder(BACKGROUND_LAYER_PREFIX);
        sb.append(SEPARATOR);
        sb.append(postingType.partOfImageName()).append(SEPARATOR);
        // Only NORMAL gets a random variant suffix. For example, PARTY_LOVER may give
        // a_partyking_post_background_share_rank2_3.png, while RANKED_UP with PARTY_KING gives
        // a_partyking_post_background_rankup_rank4.png.
        switch (postingType) {
            case NORMAL:
                sb.append(RankName.fromPartyPeopleRank(rank).rankName()).append(SEPARATOR);
                sb.append(getRandomNumberString(NUM_OF_BACKGROUND_PATTERN)).append(EXTENSION);
                break;
            case RANKED_UP:
                sb.append(RankName.fromPartyPeopleRank(rank).rankName()).append(EXTENSION);
                break;
            case GOT_BONUS_FUNCTION:
                sb.append(RankName.fromPartyPeopleRank(rank).rankName()).append(EXTENSION);
                break;
            default:
        }
        String imageName = sb.toString();
        SpLog.d(TAG, "createBackgroundLayerImageName(rank = " + rank
                + ", postingType = " + postingType + " ) : imageName = " + imageName);
        return imageName;
    }

    static boolean isSnsModel(@NonNull Context context,
                            @NonNull String modelName) {
        // Uses the same normalization as createModelImageLayerImageName, so array entries must be
        // lowercase and hyphen-free to match.
        String convertedName = modelName.toLowerCase().replace("-", "");
        Resources resources = context.getResources();
        int id = resources.getIdentifier(SNS_MODEL_STRING_ARRAY_NAME, "array", context.getPackageName());
        if (id != 0) {
            String[] snsModels;
            // A missing array counts as not an SNS model, whether it shows up as a zero identifier
            // or as NotFoundException.
            try {
                snsModels = resources.getStringArray(id);
            } catch (Resources.NotFoundException e) {
                SpLog.e(TAG, "NOT FOUND snsModelNames");
                return false;
            }
            for (String snsModel: snsModels) {
                if (snsModel.equals(convertedName)) {
                    return true;
                }
            }
        } else {
            SpLog.d(TAG, "NOT FOUND stringArrayId");
        }
        return false;
    }

    private static String getRandomNumberString(int maxNum) {
        int actualMax = maxNum > 0 ? maxNum : 1;
        // (int)(Math.random() * 100) lies in 0..99, so with maxNum 3 the result is 1..3; for
        // example, 0.57 gives 57 % 3 + 1 = 1. A non-positive maxNum is treated as 1, which always
        // yields "1".
        return String.valueOf((int) (Math.random() * 100) % actualMax + 1);
    }
}
