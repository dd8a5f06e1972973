/*
 * Holds one list row's label, numeric tag, background resource id, size and enabled flag for the
 * list adapters.
 */
package com.draratro.songpal.dj.listview;

public class Item {
    private String mText;
    private int mWidth;
    private int mHeight;
    private int mTag;

    protected int mId;
    private boolean mEnabled;

    public Item(String text, int tag, int id) {
        mText = text;
        mTag = tag;
        mId = id;
        // Height starts at -1 and width at 0 until the setters run.
        mHeight = -1; // used in KaraokeListViewAdapter
        mEnabled = true;
    }

    public String getText() {
        return mText;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getTag() {
        return mTag;
    }

    /**
     * Returns mId, the id passed to the constructor, which ListViewTopAdapter applies as the
     * button's background resource.
     */
    public int getBGResId() {
        return mId;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enable) {
        mEnabled = enable;
    }
}
