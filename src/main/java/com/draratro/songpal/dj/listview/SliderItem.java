/*
 * List item that also stores a slider type.
 */
package com.draratro.songpal.dj.listview;

public class SliderItem extends Item {
	private int mSliederType;

	/**
	 * getType returns this fourth argument, not the type passed to Item.
	 */
	public SliderItem(String name, int pos, int type, int Type) {
		super(name, pos, type);
		mSliederType = Type;
	}

	public int getType() {
		return mSliederType;
	}
}
