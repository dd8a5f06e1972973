/*
 * Provides two ways to load a single item from the first row of a cursor: a synchronous load and
 * an AsyncTaskLoader. Both ask the CursorLoadable for a new item and a cursor, then copy the first
 * row through loadFromCursor. The synchronous path closes the cursor at once. The async loader
 * keeps it open to watch for content changes and reload.
 */
package app.mediadb.model;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

abstract class CursorItem {
    static abstract class CursorLoadable<T extends CursorItem> {
        protected Loader<T> createLoader(Context context) {
            return new CursorAsyncLoader<>(context, this);
        }

        protected T load(Context context) {
            // The item is created before the query and is dropped with a null or empty cursor,
            // which returns null. The finally block closes the cursor on every path, even if
            // loadFromCursor throws.
            T item = newItem(context);
            Cursor cursor = queryCursor(context);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        item.loadFromCursor(cursor);
                        return item;
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }

        protected abstract Cursor queryCursor(Context context);

        protected abstract T newItem(Context context);
    }

    static class CursorAsyncLoader<T extends CursorItem> extends AsyncTaskLoader<T> {
        private CursorLoadable<T> factory;
        private Cursor cursor;
        private T item;
        private final ForceLoadContentObserver observer;


        CursorAsyncLoader(Context context, CursorLoadable<T> factory) {
            super(context);
            this.factory = factory;
            this.observer = new ForceLoadContentObserver();
        }

        @Override
        public T loadInBackground() {
            // A cursor kept from an earlier load is closed before the new query replaces it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = factory.queryCursor(getContext());
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        item = factory.newItem(getContext());
                        item.loadFromCursor(cursor);
                        // The cursor stays open on success so the observer can force a reload when
                        // its content changes. It is closed on the next load, on cancel or on
                        // reset.
                        cursor.registerContentObserver(observer);
                        return item;
                    }
                    cursor.close();
                } catch (Exception e) {
                    cursor.close();
                }
            }
            item = null;
            return null;
        }

        @Override
        public void onCanceled(T item) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        protected void onReset() {
            super.onReset();
            // 1. Stop already running load
            onStopLoading();

            // 2. Release resources
            item = null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        @Override
        protected void onStartLoading() {
            if (item != null) {
                deliverResult(item);
            }

            // Reload when the content changed or nothing has been loaded yet
            if (takeContentChanged() || (item == null)) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }

    protected abstract void loadFromCursor(Cursor cursor);
}
