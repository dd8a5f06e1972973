/*
 * Dialog that shows the progress layout under the full-screen progress theme, with content set at
 * construction so it is ready before show().
 */
package com.draratro.songpal.dj.widget;

import android.app.Dialog;
import android.content.Context;

import com.draratro.songpal.dj.R;

public final class FullScreenProgressDialog extends Dialog {
    public FullScreenProgressDialog(Context context) {
        super(context, R.style.AppTheme_FullScreenProgressDialog);
        setContentView(R.layout.dialog_full_screen_progress);
    }
}
