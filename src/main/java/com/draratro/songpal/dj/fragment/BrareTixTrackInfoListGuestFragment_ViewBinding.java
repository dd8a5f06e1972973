/*
 * Assigns the guest play-queue fragment's seven @BindView fields from its inflated layout,
 * checking each one against its expected class. The fragment obtains this binder from
 * ButterKnife.bind in onCreateView and releases it through unbind in onDestroyView, which nulls
 * the same seven fields.
 */
package com.draratro.songpal.dj.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draratro.songpal.dj.R;

import butterknife.internal.Utils;

public class BrareTixTrackInfoListGuestFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; that null-or-not state is what allows
   * unbind to run only once.
   */
  private BrareTixTrackInfoListGuestFragment target;

  public BrareTixTrackInfoListGuestFragment_ViewBinding(
      BrareTixTrackInfoListGuestFragment target, View source) {
    this.target = target;

    // The ids and classes here must match the @BindView declarations in the fragment, or the
    // lookup throws when the view is created.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mRootView'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyPlayListView = Utils.findRequiredViewAsType(source, R.id.empty_play_list_view, "field 'mEmptyPlayListView'", RelativeLayout.class);
    target.mContentBrowseButton = Utils.findRequiredViewAsType(source, R.id.content_browse_button, "field 'mContentBrowseButton'", FloatingActionButton.class);
    target.mConnectingView = Utils.findRequiredViewAsType(source, R.id.connecting_view, "field 'mConnectingView'", RelativeLayout.class);
    target.mConnectingProgress = Utils.findRequiredViewAsType(source, R.id.connecting_progress, "field 'mConnectingProgress'", ProgressBar.class);
    target.mConnectFailedText = Utils.findRequiredViewAsType(source, R.id.connect_failed_message, "field 'mConnectFailedText'", TextView.class);
  }

  @Override
  public void unbind() {
    BrareTixTrackInfoListGuestFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so a repeated call stops at the check above, which is why the fragment nulls
    // its unbinder after use.
    this.target = null;

    target.mRootView = null;
    target.mRecyclerView = null;
    target.mEmptyPlayListView = null;
    target.mContentBrowseButton = null;
    target.mConnectingView = null;
    target.mConnectingProgress = null;
    target.mConnectFailedText = null;
  }
}
