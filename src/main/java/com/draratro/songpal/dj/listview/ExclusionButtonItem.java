/*
 * List item that passes name, position and type unchanged to Item.
 */
package com.draratro.songpal.dj.listview;

public class ExclusionButtonItem extends Item {

	public ExclusionButtonItem(String name, int pos, int type) {
		super(name, pos, type);
	}
}
