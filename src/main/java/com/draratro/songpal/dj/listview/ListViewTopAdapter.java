/*
 * Adapts a list of Item objects to rows that each hold one button showing the item's text,
 * background and width, and lets rows be disabled per item. getTagPostion finds the row whose tag
 * matches mSelectedTag.
 */
package com.draratro.songpal.dj.listview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draratro.songpal.dj.R;

import java.util.List;

public class ListViewTopAdapter extends ArrayAdapter<Item>  {

    protected LayoutInflater mInflater;
    protected Resources mResource;
    protected int itemlayoutID;

    public int mSelectedTag;
    public boolean mButtonEnable;

    protected class ViewTag {

        Button button;
    }

    public ListViewTopAdapter(Context context, List<Item> objects, int reyoutID) {
        // The resource id -1 is never used for inflation, because getView inflates itemlayoutID
        // itself.
        super(context, -1, objects);
        itemlayoutID = reyoutID;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = context.getResources();
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled item makes its row non-selectable in the list.
        return getItem(position).isEnabled();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        ViewTag vtag;
        if (null == convertView) {
            layout = (RelativeLayout) mInflater.inflate(
                    itemlayoutID, null);
            // The ViewTag holder stores the button, so recycled rows skip the findViewById lookup.
            vtag = new ViewTag();
            vtag.button = (Button) layout
                    .findViewById(R.id.listview_button);
            try {
                layout.setTag(vtag);
            } catch (IllegalArgumentException ill) {
                // do nothing
            }
            convertView = layout;
        }
        vtag = (ViewTag) convertView.getTag();
        Item item = getItem(position);

        vtag.button.setText(item.getText());
        vtag.button.setTextColor(mResource.getColorStateList(R.color.color_c1));
        // Padding is saved before setBackgroundResource and restored after it, because a new
        // background drawable can replace the view's padding with its own.
        final int paddingleft = vtag.button.getPaddingLeft();
        final int paddingtop = vtag.button.getPaddingTop();
        final int paddingright = vtag.button.getPaddingRight();
        final int paddingbottom = vtag.button.getPaddingBottom();

        vtag.button.setBackgroundResource(item.getBGResId());
        vtag.button.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
        // Setting equal minimum and maximum widths fixes the button width to the item's width.
        vtag.button.setMaxWidth(item.getWidth());
        vtag.button.setMinWidth(item.getWidth());
        return convertView;
    }

    public int getTagPostion() {
        // Returns the first index whose item tag equals mSelectedTag, or -1 when none matches or
        // the list is empty.
        int tagpostion = -1;
        for (int index = 0; index < getCount(); index++) {
            Item item = getItem(index);
            if (item.getTag() == mSelectedTag) {
                tagpostion = index;
                break;
            }
        }
        return tagpostion;
    }

}
