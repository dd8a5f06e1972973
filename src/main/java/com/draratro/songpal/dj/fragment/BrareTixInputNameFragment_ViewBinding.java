package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJScrollView;

import r0.b_2;
import r0.c_2;

/**
 * Binds the views of BrareTixInputNameFragment into its fields and wires the start button click.
 * unbind() reverses this and may run only once.
 */
public class BrareTixInputNameFragment_ViewBinding implements Unbinder {
  private BrareTixInputNameFragment target;

  private View startButtonView;

  public BrareTixInputNameFragment_ViewBinding(final BrareTixInputNameFragment target,
      View source) {
    this.target = target;

    target.mContentView = c_2.c(source, R.id.content_layout, "field 'mContentView'", RelativeLayout.class);
    target.mInputNameEditText = c_2.c(source, R.id.input_name_edit_text, "field 'mInputNameEditText'", AppCompatEditText.class);
    target.mTitle = c_2.c(source, R.id.input_name_screen_title, "field 'mTitle'", TextView.class);
    target.mMessage = c_2.c(source, R.id.input_name_message, "field 'mMessage'", TextView.class);
    // The start button view is also kept in a field so that unbind() can remove the click listener
    // it sets here.
    View startButtonView = c_2.b(source, R.id.start_party_button, "field 'mStartButton' and method 'onPartyStartButtonClick'");
    target.mStartButton = c_2.a(startButtonView, R.id.start_party_button, "field 'mStartButton'", Button.class);
    this.startButtonView = startButtonView;
    startButtonView.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onPartyStartButtonClick();
      }
    });
    target.mScrollView = c_2.c(source, R.id.scroll_area, "field 'mScrollView'", DJScrollView.class);
    target.mBottomDivider = c_2.b(source, R.id.bottom_divider, "field 'mBottomDivider'");
  }

  @Override
  public void unbind() {
    // target doubles as the "still bound" flag. After the first unbind() it is null, so a second
    // call throws.
    BrareTixInputNameFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContentView = null;
    target.mInputNameEditText = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mStartButton = null;
    target.mScrollView = null;
    target.mBottomDivider = null;

    // Clearing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer reaches it.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
