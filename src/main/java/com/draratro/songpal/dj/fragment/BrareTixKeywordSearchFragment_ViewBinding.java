package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.draratro.songpal.dj.R;

import r0.c_2;

/**
 * Binds four views of BrareTixKeywordSearchFragment into its fields. unbind() nulls them again
 * and may be called only once.
 */
public class BrareTixKeywordSearchFragment_ViewBinding implements Unbinder {
  private BrareTixKeywordSearchFragment target;

  public BrareTixKeywordSearchFragment_ViewBinding(BrareTixKeywordSearchFragment target,
      View source) {
    this.target = target;

    target.mListView = c_2.c(source, R.id.search_listview, "field 'mListView'", ExpandableListView.class);
    target.mLayout = c_2.b(source, R.id.browselistparent, "field 'mLayout'");
    target.mNoContentView = c_2.b(source, R.id.browseemptyview_keyword, "field 'mNoContentView'");
    target.mPbLoad = c_2.c(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already cleared, so a repeated unbind() throws instead
    // of clearing the fields twice.
    BrareTixKeywordSearchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mListView = null;
    target.mLayout = null;
    target.mNoContentView = null;
    target.mPbLoad = null;
  }
}
