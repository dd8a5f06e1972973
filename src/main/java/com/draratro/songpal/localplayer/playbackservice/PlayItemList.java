/*
 * Keeps a play list as a database cursor plus a position in it, and works out the current, next
 * and previous tracks for playback. open, openAt, nextList and previousList swap in a new cursor
 * from the PlaylistCursorSource and register a content observer on it. next and previous move the
 * index; at an end they wrap, stay on the last row in party-queue mode, or move to an adjacent
 * list when repeat scope is ALL and the list allows it. An index change normally ends in
 * updateCurrentItem, which reads the row into a TrackInfo and, with preloadNeighbors, refreshes
 * the neighbor items. Edit and content-change callbacks are posted to the main thread and passed
 * on to the PlayItemListener; onPlayQueueCleared mutes them until a list is opened again.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import logging.Log2;
import app.mediadb.query.BaseTrackQuery;

class PlayItemList {
	
	private static final String TAG = "PlayItemList";
	
	// when set, the next and previous items are refreshed together with the current item
	static boolean preloadNeighbors = PlaybackDisplayMode.DISPLAY_NOLOOP.getValue()==1;

	// enables the shuffled positioning in restoreCursorPosition, findFirstItem and findLastItem
	static boolean cueSheetEnabled;
	
	private final Context context;
	/**
	 * Rows of the open list, each with _id and media_id columns; the media_id is resolved to a
	 * TrackInfo through the query helper.
	 */
	private Cursor cursor;
	/**
	 * Supplies cursors for the queue, for built queries and for shuffled ranges, and reports edits
	 * through the callbacks set in registerEditListener.
	 */
	private PlaylistCursorSource cursors;
	/**
	 * Query for the open list; its input also selects the controller that getQueryHelper builds.
	 */
	private TrackQuery playList;
	private TrackInfo currentItem;
	/**
	 * Placeholder for missing tracks; the same instance is returned each time, so a change to it
	 * shows up everywhere it is used.
	 */
	private TrackInfo emptyItem;

	private RepeatMode repeatMode = PlaybackPreferences.defaultRepeatMode;
	private ShuffleMode shuffleMode = PlaybackPreferences.defaultShuffleMode;
	private RepeatScope loopMode = PlaybackPreferences.defaultPlaybackRange;
	private MusicRepository playItemSource = null;
	/**
	 * Position of the current row in cursor, or -1 when nothing is selected.
	 */
	private int index = -1;
	private PlayItemListener listener = null;
	/**
	 * Cached next item when it lies outside the current row range (next list's first item or the
	 * wrapped first row); null means look it up again.
	 */
	private TrackInfo nextItemCache;
	/**
	 * Returned by getItemForMode for DISPLAY_NOLOOP; kept up to date only while preloadNeighbors
	 * is set.
	 */
	private TrackInfo nextPlayItem = getEmptyItem();
	private TrackInfo previousItemCache;
	private TrackInfo previousPlayItem = getEmptyItem();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by onPlayQueueCleared; while true both observers drop their notices, and openPlayList
	 * and openAt clear it.
	 */
	private boolean suppressNotify = false;
	/**
	 * Registered on each cursor opened here and removed in closeCursor; with a null handler
	 * onChange can run on any thread, so the listener call is posted to the main looper.
	 */
	private final ContentObserver contentObserver = new ContentObserver(null) {
		private void notifyContentChanged() {
			if (listener != null) {
				listener.onContentChanged();
			}
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if (suppressNotify) {
				Log2.d(TAG, "onChange mSuppressNotifyChange");
				return;
			}
			mainHandler.post(this::notifyContentChanged);
		}
	};
	/**
	 * How a skip was requested: only PREV_NEXT overrides repeat-one, and only NONE lets next
	 * report a stop at the end of a list when repeat is off.
	 */
	enum SkipMode { NONE, FF_REW, PREV_NEXT }
	/**
	 * Observer-driven callbacks arrive on the main thread; the others run on whichever thread
	 * changed the list or mode.
	 */
	interface PlayItemListener {
		void onListUpdated(boolean b);
		void onEdited();
		void onContentChanged();
		void onListSwitched();
		void onListClosed();
		void onLoopModeChanged(RepeatScope m);
		void onRepeatAndShuffleChanged(RepeatMode r, ShuffleMode s);
	}
	
	/**
	 * No list is open after construction, so open or openAt must run before any navigation.
	 */
	PlayItemList(Context context) {
		this.context = context;
		cursors = new MediaDbObserver(context);

		registerEditListener();
	}
	
	/**
	 * The cursor must already be on a row; the track is looked up by media_id and stamped with
	 * that media id and the row's _id, or the empty item is returned if the lookup finds nothing.
	 */
	@SuppressLint("Range")
	private synchronized TrackInfo readCurrentItem() {
		TrackInfo item;
		item = getQueryHelper().getTrack(cursor.getLong(cursor.getColumnIndex("media_id")));
		if (item == null) {
			return getEmptyItem();
		}
		item.sourceId = getMediaId(cursor);
		item.id = getRowId(cursor);
		return item;
	}

	// last item of the previous list, cached until invalidated
	private TrackInfo loadPreviousListItem() {
		// The id is passed to the cursor source whenever the cache is rebuilt, including the empty
		// item's id when no track is found.
		if (previousItemCache == null) {
			previousItemCache = getQueryHelper().queryTrackLast(playList, shuffleMode==ShuffleMode.ON);
			if (previousItemCache == null) {
				previousItemCache = getEmptyItem();
			}
			cursors.setPlaylistId(previousItemCache.id);
		}
		return previousItemCache;
	}

	/**
	 * Crossing into another list needs repeat scope ALL, a filterable query and a source that
	 * doesn't disable it; otherwise list ends wrap within the list.
	 */
	private synchronized boolean canAdvanceAcrossLists() {
		return (loopMode == RepeatScope.ALL && playList.isFilterable() && !cursors.isCrossListDisabled());
	}

	/**
	 * Checks against getCount first, so a negative or past-end index gives false without moving
	 * the cursor.
	 */
	private synchronized boolean moveCursorTo(int index) {
		if (index < 0 || index >= getCount()) {
			return false;
		}
		return cursor.moveToPosition(index);
	}

	private void notifyListChanged(boolean b) {
		if (listener != null) {
			listener.onListUpdated(b);
		}
	}

	/**
	 * Notifies through onListClosed; openPlayList calls this for non-queue lists just before
	 * onListUpdated(false).
	 */
	private void notifyListOpening() {
		if (listener != null) {
			listener.onListClosed();
		}
	}

	/**
	 * Closes the old cursor and opens one for query, returning false when no cursor can be made.
	 * Queue queries reuse the source's queue cursor and pick the row by the query id, else row 0;
	 * only clear-and-add queries notify. Other queries are turned into a track query and run,
	 * optionally shuffled and bounded by the first and last ids; with shuffle on the index is 0,
	 * otherwise the source's start index.
	 */
	private synchronized boolean openPlayList(TrackQuery query, TrackInfo itemToStartAt, TrackInfo playListLastItem) {
		suppressNotify = false;
		closeCursor();

		if (query.getType() == TrackQuery.TrackType.PLAYQUEUE_TRACKS) {
			// A queue query replaces playList unless a cue-sheet list is open and the query isn't
			// clear-and-add; then it becomes a cue-sheet query carrying the open list's cue-sheet
			// id.
			if (playList == null || playList.getType() != TrackQuery.TrackType.CUE_SHEET_TRACKS || query.isClearAndAdd()) {
				playList = query;
			} else {
				playList = new TrackQuery.TrackQueryBuilder()
						.copyFrom(query)
						.setType(TrackQuery.TrackType.CUE_SHEET_TRACKS)
						.setCueSheetId(playList.getCueSheetId())
						.build();
			}
			// cursor is null here, so a preload only sets empty neighbors; updateCurrentItem below
			// fills them from the new cursor.
			invalidateItems();
			cursor = cursors.get();

			if (cursor == null) {
				Log2.d("PlayItemList", "open could not open play queue");
				return false;
			}
			cursor.registerContentObserver(contentObserver);

			// An empty queue still returns true, with index -1 and the empty item current.
			if (cursor.getCount() <= 0) {
				Log2.d("PlayItemList", "open count is " + cursor.getCount());
				index = -1;
			} else if (query.getId() != -1) {
				// An id not in the cursor leaves index -1, so the current item becomes the empty
				// item.
				index = findPositionById(query.getId());
			} else {
				index = 0;
			}
			updateCurrentItem();
			if (query.isClearAndAdd()) {
				notifyListChanged(true);
			}
		} else {
			// This local shadows the field and carries the source's start index until it is copied
			// into this.index.
			int index = 0;
			playList = query;
			BaseTrackQuery queryArgs = getQueryHelper().createTrackQuery(query);
			if (queryArgs == null) {
				setIndex(-1);
				return false;
			}
			// The query starts at itemToStartAt when one is given, else at the query's own id;
			// lastId is -1 without a playListLastItem.
			long firstId = itemToStartAt != null ? itemToStartAt.id : query.getId();
			long lastId = playListLastItem != null ? playListLastItem.id : -1;
			invalidateItems();
			cursor = cursors.queryTracks(queryArgs, shuffleMode == ShuffleMode.ON, firstId, lastId);

			if (cursor == null) {
				Log2.d("PlayItemList", "open  could not create cursor");
				setIndex(-1);
				return false;
			}

			cursor.registerContentObserver(contentObserver);

			// With no rows the field index keeps its old value, but updateCurrentItem then fails
			// to move and resets it to -1.
			if (cursor.getCount() <= 0) {
				Log2.d("PlayItemList", "open count is " + cursor.getCount());
			}
			else {
				if (query.getId() != -1) {
					index = cursors.getStartIndex();
				} else {
					index = -1;
				}
				// A shuffled cursor always starts at its first row, whatever the start index.
				if (shuffleMode == ShuffleMode.ON) {
					this.index = 0;
				} else {
					this.index = index == -1 ? 0 : index;
				}
			}
			updateCurrentItem();
			notifyListOpening();
			notifyListChanged(false);
		}
		return true;
	}

	// with shuffle on, reopen the shuffled cursor (up to 10 times) until the item at the
	// given position differs from currentRow
	private synchronized void restoreCursorPosition(long currentRow, int count, TrackInfo itemToStartAt, TrackInfo endAt) {
		if (!cueSheetEnabled){
			return;
		}
		if (shuffleMode != ShuffleMode.ON){
			return;
		}
		long start = itemToStartAt != null ? itemToStartAt.id : -1L;
		long end = endAt != null ? endAt.id : -1L;
			int tries = 0;
			// Each try replaces the cursor with queryRange from the start or end item's id and
			// re-reads the current item at count; a null cursor ends the loop with no cursor open,
			// and after ten tries the last cursor stays even if it still shows currentRow.
			invalidateItems();
			while (tries++ < 10) {
				closeCursor();
				cursor = cursors.queryRange(start, end);
				if (cursor == null) break;
				cursor.registerContentObserver(contentObserver);
				cursor.moveToPosition(count);
				updateCurrentItem();
				if (currentItem.id != currentRow) {
					// a different item is now at this position
					break;
				}
			}
		}


	/**
	 * Queue edits clear both neighbor caches and tell the listener; track and playlist changes
	 * clear only the next or previous cache. Each is posted to the main thread, while a queue
	 * clear only sets suppressNotify.
	 */
	private synchronized void registerEditListener() {
		cursors.setListener(new PlaylistCursorSource.PlaylistCursorListener() {
			private void handleEdited() {
				invalidateItems();
				if (listener != null) {
					listener.onEdited();
				}
			}

			@Override
			public void onPlayQueueInfoChanged() {
				if (suppressNotify) {
					Log2.d(TAG, "onEditedChange mSuppressNotifyChange");
					return;
				}
				mainHandler.post(this::handleEdited);
			}

			@Override
			public void onTrackChanged() {
				Log2.d(TAG, "onChangeNextListFirstInfo");
				mainHandler.post(this::handleNextListChanged);
			}

			private void handleNextListChanged() {
				invalidateNextItem();
			}

			@Override
			public void onPlaylistChanged() {
				Log2.d(TAG, "onChangePreviousListLastInfo");
				mainHandler.post(this::handlePreviousListChanged);
			}

			private void handlePreviousListChanged() {
				invalidatePreviousItem();
			}

			@Override
			public void onPlayQueueCleared() {
				suppressNotify = true;
			}
		});
	}

	/**
	 * Past the end it takes the next list's first item when crossing is allowed, else the wrapped
	 * first row. Example: count 5, index 4 gives 5, which is not below 5, so it wraps. It can
	 * leave the cursor away from index.
	 */
	private synchronized void updateNextItem() {
		//advance cursor forward by one
		if (getCount() == 0){
			nextPlayItem = getEmptyItem();
			return;
		}
		int index = getIndex();

		index += 1;

		if (index >= getCount()) {
			if (canAdvanceAcrossLists()) {
				nextPlayItem = loadNextListItem();
			} else {
				nextPlayItem = findFirstItem();
			}
			return;
		}

		if (!moveCursorTo(index)) {
			nextPlayItem = getEmptyItem();
			return;
		}
		nextPlayItem = readCurrentItem();
	}

	/**
	 * A failed move resets index to -1; a StaleDataException yields the empty item but keeps
	 * index.
	 */
	private synchronized void updateCurrentItem() {
		if (index == -1 || cursor == null) {
			currentItem = getEmptyItem();
			return;
		}

		try {
			if (!moveCursorTo(getIndex())) {
				Log2.d(TAG, "cachePlayItemInfo failed to move");
				index = -1;
				currentItem = getEmptyItem();
				return;
			}
			currentItem = readCurrentItem();
		} catch (StaleDataException e) {
			currentItem = getEmptyItem();
		}
		// Neighbors are read after the current row because they move the cursor off index.
		if (preloadNeighbors) {
			updateNextItem();
			updatePreviousItem();
		}
	}

	/**
	 * Stepping back from index 0 gives -1, which takes the previous list's last item or the
	 * wrapped last row.
	 */
	private synchronized void updatePreviousItem() {
		if (getCount() == 0){
			previousPlayItem = getEmptyItem();
			return;
		}
		int index = getIndex();
		index -= 1;
		if (index < 0) {		// lets return the last item
			if (canAdvanceAcrossLists()) {
				previousPlayItem = loadPreviousListItem();
			} else {
				previousPlayItem =  findLastItem();
			}
			return;
		}

		if (!moveCursorTo(index)) {
			previousPlayItem = getEmptyItem();
			return;
		}
		previousPlayItem = readCurrentItem();
	}

	/**
	 * Dropping the cache forces the next lookup to query again; with preloading, nextPlayItem is
	 * recomputed at once.
	 */
	private void invalidateNextItem() {
		nextItemCache = null;
		if (preloadNeighbors) {
			updateNextItem();
		}
	}

	private void invalidateItems() {
		invalidateNextItem();
		invalidatePreviousItem();
	}

	private void invalidatePreviousItem() {
		previousItemCache = null;
		if (preloadNeighbors) {
			updatePreviousItem();
		}
	}

	/**
	 * Does nothing when no cursor is open; the observer is detached before close so the closed
	 * cursor sends no more notices.
	 */
	private synchronized void closeCursor() {
		if (cursor != null) {
			cursor.unregisterContentObserver(contentObserver);
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Scans _id from the first row and returns the 0-based position, or -1 when the id is absent,
	 * the cursor is null or empty, or the data goes stale; it leaves the cursor moved.
	 */
	@SuppressLint("Range")
	private synchronized int findPositionById(long id) {
		if (cursor == null) {
			return -1;
		}
		try {
			if (!cursor.moveToFirst()) {
				return -1;
			}
			int index = 0;
			do {
				if (cursor.getLong(cursor.getColumnIndex("_id")) == id) {
					return index;
				}
				index++;
			} while (cursor.moveToNext());
		} catch (StaleDataException ignored){
		}
		return -1;
	}

	/**
	 * Wrapped-around next item, cached in nextItemCache: normally the first row, but with shuffle,
	 * cue sheets and more than one row the position comes from getNextIndex(count - 1).
	 */
	private synchronized TrackInfo findFirstItem() {
		if (nextItemCache == null) {
			if (shuffleMode == ShuffleMode.ON && cueSheetEnabled && cursor.getCount() > 1) {
				// shuffled: the query helper picks the start position
				cursor.moveToPosition(getQueryHelper().getNextIndex(cursor.getCount()-1));
			} else {
				cursor.moveToFirst();
			}
			// Only a found track gets the row id; the empty item keeps its own id.
			nextItemCache = getQueryHelper().getTrack(getMediaId(cursor));
			if (nextItemCache == null) {
				nextItemCache = getEmptyItem();
			}
			else {
				nextItemCache.id = getRowId(cursor);
			}
		}
		return nextItemCache;
	}

	/**
	 * Wrapped-around previous item, cached in previousItemCache: normally the last row, shuffled
	 * like findFirstItem but one row further.
	 */
	private synchronized TrackInfo findLastItem() {
		if (previousItemCache == null) {
			if (shuffleMode == ShuffleMode.ON && cueSheetEnabled&& cursor.getCount() > 1) {
				// shuffled: position right after the start position
				cursor.moveToPosition(getQueryHelper().getNextIndex(cursor.getCount()-1) + 1);
			} else {
				cursor.moveToLast();
			}
			previousItemCache  = getQueryHelper().getTrack(getMediaId(cursor));
			if (previousItemCache == null) {
				previousItemCache = getEmptyItem();
			}
			else {
				previousItemCache.id =  getRowId(cursor);
			}
		}
		return previousItemCache;
	}

	/**
	 * Asks the query helper for the track of the list after playList and hands its id, or the
	 * empty item's, to setTrackId.
	 */
	private TrackInfo loadNextListItem() {
		if (nextItemCache == null) {
			// first item of the next list, cached until invalidated
					nextItemCache  =getQueryHelper().queryTrack(playList, shuffleMode==ShuffleMode.ON);
					if (nextItemCache == null) {
						nextItemCache = getEmptyItem();
					}
					cursors.setTrackId(nextItemCache.id);
				}


			return nextItemCache;
	}

	/**
	 * Without playItemSource a controller is built from PlayerFactory on every call, and playList
	 * must already be set.
	 */
	private MusicRepository getQueryHelper() {
		return playItemSource!= null ? playItemSource : PlayerFactory.createController(context, playList.getInput());
	}

	/**
	 * Zero with no cursor, so bounds checks treat a closed list as empty.
	 */
	synchronized int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * Returns whether playback should go on. Past the end: party queue stays on the last row;
	 * cross-list mode opens the next list (index 0 if that fails); otherwise the index wraps to 0,
	 * may reshuffle, and returns false only for a NONE skip with repeat off. Example: count 3,
	 * index 2, repeat NONE, skip NONE gives index 0 and false.
	 */
	boolean next(SkipMode ignoreRepeatMode) {
		if (getRepeatMode() == RepeatMode.ONE && ignoreRepeatMode != SkipMode.PREV_NEXT) {
			return true;
		}

		if (++index >= getCount()){
			if (getRepeatMode() == RepeatMode.PARTY_QUEUE) {
				index = getCount() - 1;
			} else {
				if (canAdvanceAcrossLists()) {
					boolean b = nextList(ignoreRepeatMode);
					if (!b) {
						index = 0;
					}
					updateCurrentItem();
					return b;
				}
				index = 0;
				long currentRow;
				// next itself isn't synchronized, so the current id is read under the lock.
				synchronized (this) {
					currentRow = currentItem.id;
				}
				long start = index;
				// start is 0, the wrapped position; the cached wrapped item gives the id the
				// reshuffled range begins from.
				restoreCursorPosition(currentRow, (int) start, nextItemCache, null);
				if (ignoreRepeatMode == SkipMode.NONE && getRepeatMode() == RepeatMode.NONE) {
					updateCurrentItem();
					return false;
				}
			}
		}
		updateCurrentItem();
		return true;
	}

	/**
	 * Opens the list after playList, starting at the cached next item, saves its query and selects
	 * row 0. Returns false with no next entry or a failed open; an entry with index 2 also gives
	 * false for a NONE skip with repeat off.
	 */
	boolean nextList(SkipMode ignoreRepeatMode) {
		QueueEntry next = getQueryHelper().findNextEntry(playList);
		if (next !=null) {
			TrackQuery newQuery = next.item;
			if (newQuery == null) {
				Log2.d(TAG, "nextList: newQuery == null");
				return false;
			} else {
				if (!openPlayList(newQuery, nextItemCache, null)) {
					return false;
				}
				PlaybackPreferences.savePlayItemQuery(context, playList);
				setIndex(0);
				if (listener != null) {
					listener.onListSwitched();
				}
				return !(next.index == 2 && ignoreRepeatMode == SkipMode.NONE && getRepeatMode() == RepeatMode.NONE);
			}
		}
		else {
			Log2.d(TAG, "nextList: newQuery == null");
			return false;
		}
	}

	/**
	 * Reopens the queue cursor to resume: the row whose id equals position wins; if it's absent
	 * the given index is kept unless it is past the end, when it becomes 0; position -1 starts at
	 * row 0. Example: 4 rows, id not found, index 6 gives 0. An empty queue returns true with
	 * index -1.
	 */
	synchronized boolean openAt(TrackQuery trackQuery, int index, long position) {
		suppressNotify = false;
		closeCursor();
		setIndex(-1);
		playList = trackQuery;
		cursor = cursors.get();
		if (cursor == null) {
			Log2.d(TAG, "openResumeInfo failed to play queue");
			return false;
		}
		cursor.registerContentObserver(contentObserver);
		if (cursor.getCount() <= 0) {
			Log2.d(TAG, "openResumeInfo count is zero");
			return true;
		}

		if (position != -1) {
			int resumeIndex = findPositionById(position);
			if (resumeIndex != -1) {
				index = resumeIndex;
			} else if (cursor.getCount() <= index) {
				index = 0;
			}
		} else {
			index = 0;
		}
		setIndex(index);
		notifyListChanged(false);
		return true;
	}

	boolean open(TrackQuery trackQuery) {
		return openPlayList(trackQuery, null, null);
	}

	/**
	 * Repeat-one ignores this unless the skip is PREV_NEXT. Below 0 it either opens the previous
	 * list and moves to its last row, or wraps to the last row and may reshuffle using the cached
	 * previous item as the range end.
	 */
	void previous(SkipMode ignoreRepeatMode) {
		if (getRepeatMode() == RepeatMode.ONE && ignoreRepeatMode != SkipMode.PREV_NEXT) {
			return;
		}

		if (--index < 0) {
			if (canAdvanceAcrossLists()) {
				previousList();
				index = getCount() - 1;
			} else{
				index = getCount() - 1;
				long currentId;
				synchronized (this) {
					currentId = currentItem.id;
				}
				restoreCursorPosition(currentId, index, null, previousItemCache);
			}
		}
		updateCurrentItem();
	}

	/**
	 * Opens the list before playList, ending at the cached previous item, saves its query and
	 * selects row 0; previous then moves to its last row.
	 */
	boolean previousList() {
		QueueEntry prev = getQueryHelper().findEntry(playList);
		if (prev !=null) {
		TrackQuery newQuery = prev.item;
			if (newQuery == null) {
				Log2.d("PlayItemList", "previousList: newQuery == null");
				return false;
			} else {
				if (!openPlayList(newQuery, null, previousItemCache)) {
					return false;
				}
				PlaybackPreferences.savePlayItemQuery(context, playList);
				setIndex(0);
		
				if (listener != null){
					listener.onListSwitched();
				}
			return true;
			}
		}
		else {
			Log2.d("PlayItemList", "previousList: newQuery == null");
			return false;
		}
	}

	synchronized void unregisterCursorObserver() {
		cursors.unregisterAll();
	}

	/**
	 * Only stores the mode; the open cursor and caches stay as they are, unlike
	 * setShuffleModeLive.
	 */
	synchronized void setShuffleMode(ShuffleMode shuffleMode) {
		this.shuffleMode = shuffleMode;
	}

	/**
	 * Re-reads currentItem at once; an index that can't be reached becomes -1 there.
	 */
	void setIndex(int index) {
		this.index = index;
		updateCurrentItem();
	}

	/**
	 * Both caches are cleared because the scope decides between cross-list and wrapped neighbors.
	 */
	void setLoopMode(RepeatScope playbackRange) {
		loopMode = playbackRange;
		invalidateItems();
		if (listener != null) {
			listener.onLoopModeChanged(loopMode);
		}
	}

	/**
	 * Notifies only on a real change; setRepeatModeSilently skips the callback.
	 */
	void setRepeatMode(RepeatMode mode) {
		if (repeatMode == mode) return;
		repeatMode = mode;
		if (listener != null) {
			listener.onRepeatAndShuffleChanged(mode, getShuffleMode());
		}
	}

	/**
	 * Keeps the current track current: turning shuffle on reopens a range starting at it with
	 * index 0, turning it off reopens the whole list and finds it, falling back to row 0. Without
	 * a current track only the mode and caches change; the listener hears of every real change.
	 */
	synchronized void setShuffleModeLive(ShuffleMode shuffleMode) {
		if (this.shuffleMode == shuffleMode) return;

		this.shuffleMode = shuffleMode;
		invalidateItems();

		if (currentItem == null || currentItem.id == -1 || cursor == null){}
		else {
			// reopen the cursor and keep the current track
			long currentId = currentItem.id;
			if (shuffleMode == ShuffleMode.ON) {
				cursor.moveToPosition(index);
				closeCursor();
				cursor = cursors.queryRange(currentId, -1);
				index = 0;
			} else {
				closeCursor();
				cursor = cursors.queryAll();
				index = findPositionById(currentId);
				index = index == -1 ? 0 : index;
			}
			if (cursor != null) {
				cursor.registerContentObserver(contentObserver);
			}
			updateCurrentItem();
		}
		if (listener != null) {
			listener.onRepeatAndShuffleChanged(repeatMode, shuffleMode);
		}
	}

	/**
	 * Reloads the queue cursor and picks the current track's row, else the row of the item that
	 * would play next, else 0, or the last row in party-queue mode. Returns false when nothing is
	 * open or loading fails, and any RuntimeException becomes false.
	 */
	boolean update() {
		Log2.d(TAG, "update");
		if (cursor == null || currentItem == null) {
			return false;
		}

		try {
			synchronized (this) {
				// capture the state of the next item
				// cursor findPosition operations will interfere with this
				TrackInfo nextItem = getItemForMode(PlaybackDisplayMode.DISPLAY_LOOP);

				closeCursor();
				cursor = cursors.get();
				if (cursor == null) {
					setIndex(-1);
					return false;
				}
				cursor.registerContentObserver(contentObserver);

				int index = -1;
				if (cursor.getCount() != 0) {
					index = 0;
					// use the current track and if not present the next track, else the first item (the last one in party queue mode)
					if (currentItem.id != -1 && (index = findPositionById(currentItem.id)) == -1) {
						index = nextItem.id != -1 ? findPositionById(nextItem.id) : 0;
						if (index == -1) {
							index = getRepeatMode() != RepeatMode.PARTY_QUEUE ? 0 : getCount() - 1;
						}
					}
				}
				setIndex(index);
				Log2.d(TAG, "update mIndex:" + this.index);
			}
			// Cross-list caches hold other lists' items, which this reload leaves unchanged, so
			// only wrapped caches are cleared.
			if (!canAdvanceAcrossLists()) {
				invalidateItems();
			}
			notifyListChanged(true);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	TrackInfo getEmptyItem() {
		if (emptyItem == null) {
			emptyItem = new TrackInfo();
		}
		return emptyItem;
	}

	/**
	 * DISPLAY_NOLOOP returns the preloaded nextPlayItem. PLAYBACK follows repeat: repeat-one gives
	 * the current row; at the end, party queue gives the last row; repeat-all gives the empty item
	 * when crossing lists or with shuffled cue sheets, else row 0; other repeat modes go past the
	 * end and get the empty item. Other display modes give the next row, or at the end the last
	 * row in party queue, else row 0. Moves the cursor.
	 */
	synchronized TrackInfo getItemForMode(PlaybackDisplayMode mode) {
		if (mode == PlaybackDisplayMode.DISPLAY_NOLOOP) return nextPlayItem;

		int index = 0;
		if (getCount() == 0){
			return getEmptyItem();
		}
		if (mode == PlaybackDisplayMode.PLAYBACK){
			if (getRepeatMode() == RepeatMode.ONE){
				index = getIndex();
			} else if (getIndex() + 1 < getCount()){
				index = getIndex() + 1;
			} else if (getRepeatMode() == RepeatMode.PARTY_QUEUE){
				index = getCount() - 1;
			} else if (getRepeatMode() == RepeatMode.ALL){
				if (canAdvanceAcrossLists()) {
					return getEmptyItem();
				}
				if (getShuffleMode() == ShuffleMode.ON && cueSheetEnabled){
					return getEmptyItem();
				}
			} else {
				index = getIndex() + 1;
			}
		} else { // party queue stays on its last item
			if (getIndex() + 1 < getCount()){
				index = getIndex() + 1;
			} else if (getRepeatMode() == RepeatMode.PARTY_QUEUE){
				index = getCount() - 1;
			}
		}

		if (!moveCursorTo(index)) {
			return getEmptyItem();
		}
		return readCurrentItem();
	}

	synchronized TrackInfo getCurrentItem() {
		return currentItem != null ? currentItem : getEmptyItem();
	}
	
	/**
	 * Both readers need the cursor on a row that has media_id and _id columns.
	 */
	@SuppressLint("Range")
	private static long getMediaId(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("media_id"));
	}

	@SuppressLint("Range")
	private static long getRowId(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}

	TrackQuery getPlayList() {
		return playList;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	synchronized ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	/**
	 * Changes the mode without the listener callback that setRepeatMode makes.
	 */
	void setRepeatModeSilently(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	int getIndex() {
		return index;
	}

	void setListener(PlayItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes only the cursor and its observer; index and cached items keep their values.
	 */
	void close() {
		closeCursor();
	}
}
