/*
 * Returns the posting language from the Sns_Posting_Language string resource, or en when that
 * value is null or empty.
 */
package app.sharing;

import android.content.Context;
import android.text.TextUtils;

import com.draratro.songpal.dj.R;

public final class SnsLanguage {

    public static String getPostingLanguage(final Context context) {
        final String language = context.getString(R.string.Sns_Posting_Language);
        return (TextUtils.isEmpty(language)) ? "en" : language;
    }

}
