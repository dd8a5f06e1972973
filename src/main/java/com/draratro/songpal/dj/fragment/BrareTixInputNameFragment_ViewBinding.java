/*
 * Looks up seven views in the inflated root by resource id and stores them straight into the
 * fragment's package-visible fields, each typed lookup failing with an exception that names the
 * field if the id is missing or the view has the wrong class. The start button view is kept by the
 * binder itself, so unbind can later detach the click listener it installed.
 */
package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of BrareTixInputNameFragment into its fields and wires the start button click.
 * unbind() reverses this and may run only once.
 */
public class BrareTixInputNameFragment_ViewBinding implements Unbinder {
  private BrareTixInputNameFragment target;

  /**
   * Held so unbind can remove the click listener; the anonymous listener captures the fragment, so
   * leaving it on the view would keep that fragment reachable.
   */
  private View startButtonView;

  public BrareTixInputNameFragment_ViewBinding(final BrareTixInputNameFragment target,
      View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentView'", RelativeLayout.class);
    target.mInputNameEditText = Utils.findRequiredViewAsType(source, R.id.input_name_edit_text, "field 'mInputNameEditText'", AppCompatEditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.input_name_screen_title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.input_name_message, "field 'mMessage'", TextView.class);
    // One lookup feeds both the field and the click handler, which is why the description names
    // both; castView then checks that the same view is a Button.
    View startButtonView = Utils.findRequiredView(source, R.id.start_party_button, "field 'mStartButton' and method 'onPartyStartButtonClick'");
    target.mStartButton = Utils.castView(startButtonView, R.id.start_party_button, "field 'mStartButton'", Button.class);
    this.startButtonView = startButtonView;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a rapid double tap calls onPartyStartButtonClick once.
    startButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPartyStartButtonClick();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_area, "field 'mScrollView'", DJScrollView.class);
    target.mBottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
  }

  @Override
  public void unbind() {
    BrareTixInputNameFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a second unbind reaches the exception above instead of
    // running twice.
    this.target = null;

    target.mContentView = null;
    target.mInputNameEditText = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mStartButton = null;
    target.mScrollView = null;
    target.mBottomDivider = null;

    // Dropping the listener releases its captured reference to the fragment before the view
    // reference itself is cleared.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
