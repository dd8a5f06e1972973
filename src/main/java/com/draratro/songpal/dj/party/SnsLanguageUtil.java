/*
 * Returns the localized SNS posting language string from resources, falling back to "en" when the
 * resource value is null or empty.
 */
package com.draratro.songpal.dj.party;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.draratro.songpal.dj.R;

public final class SnsLanguageUtil {
    private SnsLanguageUtil() {}

    /**
     * デフォルトロケールに応じたSNS投稿言語文字列を取得
     *
     * @return 文字列
     */
    public static String getSnsPostingLanguage(@NonNull Context context) {
        String snsPostingLang = context.getString(R.string.Sns_Posting_Language);
        // TextUtils.isEmpty treats null and "" alike, so both lead to the fallback.
        if (TextUtils.isEmpty(snsPostingLang)) {
            snsPostingLang = "en";
        }
        return snsPostingLang;
    }
}
