/*
 * Attaches and releases the six view fields of a keyword-search row holder. The constructor finds
 * each view in the row by resource id and casts it; ButterKnife's findRequiredViewAsType throws
 * when a view is missing or has the wrong type. unbind() later nulls every field.
 */
package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draratro.songpal.dj.R;

import butterknife.internal.Utils;

public class BrareTixKeywordSearchFragment$SearchViewHolder_ViewBinding implements Unbinder {
  private BrareTixKeywordSearchFragment.SearchViewHolder target;

  public BrareTixKeywordSearchFragment$SearchViewHolder_ViewBinding(BrareTixKeywordSearchFragment.SearchViewHolder target,
      View source) {
    this.target = target;

    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", RelativeLayout.class);
    target.topText = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'topText'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    // The coverArt field is bound to the image_parts view, not to a view named after it.
    target.coverArt = Utils.findRequiredViewAsType(source, R.id.image_parts, "field 'coverArt'", ImageView.class);
    target.hiresIcon = Utils.findRequiredViewAsType(source, R.id.hires_icon, "field 'hiresIcon'", ImageView.class);
    target.addToPlayQueueIcon = Utils.findRequiredViewAsType(source, R.id.addtoplayqueue_icon, "field 'addToPlayQueueIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BrareTixKeywordSearchFragment.SearchViewHolder target = this.target;
    // The target doubles as a bound flag: a second unbind() finds it null and throws, so each
    // binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLayout = null;
    target.topText = null;
    target.secondText = null;
    target.coverArt = null;
    target.hiresIcon = null;
    target.addToPlayQueueIcon = null;
  }
}
