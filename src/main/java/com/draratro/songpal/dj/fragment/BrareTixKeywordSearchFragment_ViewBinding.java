/*
 * Fills the keyword search fragment's list, container, empty-state and progress-bar fields from
 * the given root. The list and progress bar are type-checked lookups, while mLayout and
 * mNoContentView are kept as plain View.
 */
package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.draratro.songpal.dj.R;

import butterknife.internal.Utils;

/**
 * Binds four views of BrareTixKeywordSearchFragment into its fields. unbind() nulls them again
 * and may be called only once.
 */
public class BrareTixKeywordSearchFragment_ViewBinding implements Unbinder {
  private BrareTixKeywordSearchFragment target;

  public BrareTixKeywordSearchFragment_ViewBinding(BrareTixKeywordSearchFragment target,
      View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'mListView'", ExpandableListView.class);
    target.mLayout = Utils.findRequiredView(source, R.id.browselistparent, "field 'mLayout'");
    target.mNoContentView = Utils.findRequiredView(source, R.id.browseemptyview_keyword, "field 'mNoContentView'");
    target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BrareTixKeywordSearchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first is what makes a repeated unbind fail at the check above rather than
    // clear the fields again.
    this.target = null;

    target.mListView = null;
    target.mLayout = null;
    target.mNoContentView = null;
    target.mPbLoad = null;
  }
}
