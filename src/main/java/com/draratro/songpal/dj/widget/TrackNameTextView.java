/*
 * Sets the TextView up in its constructor as a single-line marquee that repeats forever (-1). The
 * view is selected from the start, so it scrolls without focus.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The mini player's track name: one line that scrolls when the name is longer than the view.
 */
public class TrackNameTextView extends TextView {

    public TrackNameTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // a marquee runs only in a selected view
        setSelected(true);
    }
}
