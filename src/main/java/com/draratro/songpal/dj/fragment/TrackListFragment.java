/*
 * Holds the common track-list behaviour shared by subclasses that supply only a query through
 * createQuery. TrackAdapter binds each cursor row into a TrackViewHolder, with placeholder text, a
 * hi-res badge and greyed-out styling for files that fail the size or sample-rate restriction. A
 * row click goes to one of two add paths, chosen in onCreate from the inherited isHost flag. The
 * host path adds the media id straight to the application's playback manager. The guest path hands
 * title, artist, album and full path to a TrackAddPresenter received through onValue. That
 * presenter is started on first activity creation, started again on resume, stopped on pause and
 * dropped on detach. It drives the toasts and the TrackOperationDialogFragment through the
 * TrackAddView callbacks.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.device2.CysalioActionLogger;
import app.analytics.PartyPlaylistGuestEvent;
import app.analytics.UiEvent;
import app.helpers.SnackbarUtil;
import app.party2.TrackAddPresenter;
import app.party2.TrackAddView;
import app.party2.TrackAlertOption;
import app.player.TrackId;
import app.mediadb.query.BaseTrackQuery;
import restriction.FileRestriction;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import util.Logger2;
import app.util2.StringUtils;

/**
 * Common implementation for track list fragment.
 */
public abstract class TrackListFragment extends BaseBrowseListFragment implements TrackAddView, MessageDialogFragment.MessageDialogListener {

    public interface TrackListHost {
        void onHostAttached(TrackAddView view);
    }

    public static final String TAG = TrackListFragment.class.getName();

    /**
     * These are the columns TrackAdapter reads by name. FolderTracksFragment also reads full_path
     * from the same cursor, so removing it breaks both adapters.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "media_id",
            "title",
            "artist",
            "album",
            "bitspersample",
            "samplingrate",
            "_size",
            "full_path"
    };

    private final CysalioActionLogger analytics = CysalioActionLogger.getInstance2();

    private TrackAddPresenter presenter;
    private OnTrackSelectedListener clickListener;

    /**
     * Returns the Dialog of the fragment found under the tag when it is a DialogFragment. Returns
     * null when no such fragment exists or it is some other kind.
     */
    private Dialog findDialog(String tag, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            return ((DialogFragment) fragment).getDialog();
        }
        return null;
    }

    @Override
    public void showAddingTrack() {
        showToast(R.string.Playqueue_toast_message_Addedtolist);
    }

    /**
     * The event is logged before the restriction check, so blocked attempts are counted too. A
     * false result from addTrack shows the cannot-add message instead of the added toast.
     */
    private void addSongForHost(TrackViewHolder viewHolder) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_HOST_ADD_SONG);
        if (FileRestriction.isLargeOrHighRate(viewHolder.size, viewHolder.bitsPerSample, viewHolder.samplingRate)) {
            showFileRestrictionToast();
        } else {
            if (((MyApplication) MyApplication.getAppContext()).getPlaybackManager().addTrack(TrackId.fromLong(viewHolder.mediaId))) {
                showAddingTrack();
            } else {
                showToast(R.string.Playqueue_toast_message_CannotAddtolist);
            }
        }
    }

    /**
     * Does nothing without a presenter or when any of the four fields is null. bindView replaces
     * empty title, artist and album with placeholder strings, but stores full_path as read.
     * Restricted files show the restriction toast and are not passed to the presenter.
     */
    private void addSongForGuest(TrackViewHolder viewHolder) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_GUEST_ADD_SONG);
        if (presenter != null) {
            if (viewHolder.title == null || viewHolder.artist == null || viewHolder.album == null || viewHolder.fullPath == null) {
                //do nothing
            } else {
                if (FileRestriction.isLargeOrHighRate(viewHolder.size, viewHolder.bitsPerSample, viewHolder.samplingRate)) {
                    showFileRestrictionToast();
                    return;
                }
                presenter.addTrack(viewHolder.title, viewHolder.artist, viewHolder.album, viewHolder.fullPath);
            }
        }
    }

    private void onTrackItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        TrackViewHolder viewHolder = (TrackViewHolder) view.getTag();
        // Ignores clicks before onCreate has chosen a listener, and on views without a holder tag.
        if (clickListener != null && viewHolder != null) {
            clickListener.onTrackSelected(viewHolder);
        }
    }

    /**
     * The failure is logged to analytics only on the guest side. Both sides see the toast.
     */
    private void showFileRestrictionToast() {
        if (!isHost) {
            analytics.logEvent(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_FAIL_FILERESTRICTION);
        }
        showToast(R.string.Playqueue_toast_message_musicfilerestriction);
    }

    private void showToast(int resId) {
        // getString needs an attached context, so the message is dropped while detached.
        if (getActivity() == null) {
            return;
        }
        SnackbarUtil.showShortOnFragment(this, getString(resId));

    }

    @Override
    public void showStatus(String status) {
        if (getActivity() == null) {
            return;
        }
        SnackbarUtil.showShortOnFragment(this, status);
    }

    @Override
    public void onDetach() {
        // Clearing here makes every later presenter call skip, since each use is null-checked.
        presenter = null;
        super.onDetach();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (presenter != null) {
            presenter.showAlert(TrackAlertOption.fromCode(requestCode));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (presenter != null) {
            presenter.dismissAlert(TrackAlertOption.fromCode(requestCode));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hands this fragment, as a TrackAddView, to an activity that implements TrackListHost. A
        // presenter is received later through onValue.
        if (context instanceof TrackListHost) {
            ((TrackListHost) context).onHostAttached(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen once per instance, so isHost must already hold its final value when onCreate
        // runs.
        clickListener = isHost ? this::addSongForHost : this::addSongForGuest;
    }

    @Override
    public void onPause() {
        Logger2.log(TAG, "onPause");
        if (presenter != null) {
            presenter.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.log(TAG, "onResume");
        super.onResume();
        if (presenter != null) {
            // start3 runs on every resume, while start in onActivityCreated runs only on a fresh
            // creation. stop in onPause pairs with this.
            presenter.start3();
        }
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity)activity).invalidateOptionsMenu();
        }
    }

    @Override
    public void showAddSuccess() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        String tag = TrackOperationDialogFragment.TAG;
        Dialog dialog = findDialog(tag, fragmentManager);
        // An adding dialog already showing under the same tag is left alone, so repeated successes
        // do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        TrackOperationDialogFragment trackOperationDialogFragment = TrackOperationDialogFragment.newInstance(
                TrackAlertOption.ALERT_DIALOG_TRACK_ADDING.getCode());
        // Makes this fragment the dialog's target. The request code passed to newInstance comes
        // back in the button callbacks above.
        trackOperationDialogFragment.setTargetFragment(this, 0);
        trackOperationDialogFragment.show(fragmentManager, tag);
    }

    @Override
    public void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        Dialog dialog = findDialog(TrackOperationDialogFragment.TAG, fragmentManager);
        // Closes the adding dialog only if one is currently showing. Otherwise this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener((adapterView, view1, i, l) -> TrackListFragment.this.onTrackItemClick(adapterView, view1, i, l));
    }

    @Override
    public void onDestroyView() {
        Logger2.log(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    protected BaseTrackQuery createLoaderSource() {
        return createQuery().setColumns(PROJECTION);
    }

    protected abstract BaseTrackQuery createQuery();

    @Override
    public void onValue(TrackAddPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new TrackAdapter(activity, null);
    }

    @Override
    protected int getLoaderId() {
        return 6;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when restoring from saved state, and when no presenter has been delivered yet.
        if (savedInstanceState == null && presenter != null) {
            presenter.start();
        }
    }

    protected class TrackAdapter extends ResourceCursorAdapter {
        TrackAdapter(Context context, Cursor cursor) {
            super(context, R.layout.list_2_line_h_menu_b_item, cursor, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TrackViewHolder holder = (TrackViewHolder) view.getTag();
            // Update the view holder.
            holder.addIcon.setContentDescription(String.format(getString(R.string.Common_Menu), getString(R.string.View_Tab_Track)));
            holder.mediaId = cursor.getLong(cursor.getColumnIndex("media_id"));
            holder.size = cursor.getLong(cursor.getColumnIndex("_size"));
            holder.fullPath = cursor.getString(cursor.getColumnIndex("full_path"));

            holder.title = cursor.getString(cursor.getColumnIndex("title"));
            if (StringUtils.isEmpty(holder.title)) {
                holder.title = getString(R.string.Unknown_TrackName);
            }
            holder.titleView.setText(holder.title);

            holder.artist = cursor.getString(cursor.getColumnIndex("artist"));
            if (StringUtils.isEmpty(holder.artist)) {
                holder.artist = getString(R.string.Unknown_Artist);
            }
            holder.artistView.setText(holder.artist);

            holder.album = cursor.getString(cursor.getColumnIndex("album"));
            if (StringUtils.isEmpty(holder.album)) {
                holder.album = getString(R.string.Unknown_Album);
            }

            holder.bitsPerSample = cursor.getInt(cursor.getColumnIndex("bitspersample"));
            holder.samplingRate = cursor.getInt(cursor.getColumnIndex("samplingrate"));
            Resources resources = getResources();

            // The hi-res badge is shown or hidden on each bind. The restriction check below can
            // still swap its drawable for the disabled one.
            if (FileRestriction.isHighRateAudio(holder.bitsPerSample, holder.samplingRate)) {
                holder.hiresIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hiresIcon.setVisibility(View.GONE);
            }

            // Rows over the limit look disabled but stay clickable. The add paths repeat the same
            // check and show a toast instead of adding.
            if (FileRestriction.isLargeOrHighRate(holder.size, holder.bitsPerSample, holder.samplingRate)) {
                holder.titleView.setTextColor(resources.getColor(R.color.v2_color_C1_disabled));
                holder.artistView.setTextColor(resources.getColor(R.color.v2_color_C2_disabled));
                holder.hiresIcon.setImageDrawable(resources.getDrawable(R.drawable.a_browse_icon_hires_disable));
                holder.addIcon.setImageDrawable(resources.getDrawable(R.drawable.a_addtoplayqueue_icon_disable));
            } else {
                holder.titleView.setTextColor(resources.getColor(R.color.v2_color_C1_normal));
                holder.artistView.setTextColor(resources.getColor(R.color.v2_color_C2_normal));
                holder.hiresIcon.setImageDrawable(resources.getDrawable(R.drawable.a_browse_icon_hires));
                holder.addIcon.setImageDrawable(resources.getDrawable(R.drawable.a_addtoplayqueue_icon_normal));
            }
            animateIfPending(view);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            view.setTag(new TrackViewHolder(view));
            return view;
        }
    }

    private interface OnTrackSelectedListener {
        void onTrackSelected(TrackViewHolder viewHolder);
    }

    class TrackViewHolder {
        /**
         * Stays -1 until the row is first bound. The host path converts it with TrackId.fromLong.
         */
        long mediaId = -1;
        long size;
        String fullPath;
        String title;
        String artist;
        String album;
        int bitsPerSample;
        int samplingRate;
        TextView titleView;
        TextView artistView;
        ImageView hiresIcon;
        ImageView addIcon;

        TrackViewHolder(View view) {
            titleView = view.findViewById(R.id.top_text);
            artistView = view.findViewById(R.id.second_text);
            hiresIcon = view.findViewById(R.id.hires_icon);
            addIcon = view.findViewById(R.id.addtoplayqueue_icon);
        }
    }
}
