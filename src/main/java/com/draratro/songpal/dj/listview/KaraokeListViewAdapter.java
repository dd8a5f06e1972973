/*
 * Adapts Item lists to rows that each hold a karaoke button. Each label is split onto one line per
 * word, and the button is sized from the item. The button's layout parameters switch between
 * portrait and landscape dimensions according to the last setOrientation call.
 */
package com.draratro.songpal.dj.listview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draratro.songpal.dj.R;

import java.util.List;

public class KaraokeListViewAdapter extends ListViewTopAdapter {

    /** store the orientation */
    private boolean isVertical = true;
    /** the param in Vertical mode */
    private RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams(
            mResource.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_width),
            mResource.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_height));
    /** the param in Horizontal mode */
    private RelativeLayout.LayoutParams horizontalParams = new RelativeLayout.LayoutParams(
            mResource.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_width),
            mResource.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_height));

    public KaraokeListViewAdapter(Context context, List<Item> objects, int reyoutID) {
        super(context, objects, reyoutID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        ViewTag vtag;
        // A new row is inflated only when no recycled view is offered; the holder caches the
        // button lookup for reuse.
        if (null == convertView) {
            layout = (RelativeLayout) mInflater.inflate(
                    itemlayoutID, null);
            vtag = new ViewTag();
            vtag.button = (Button) layout
                    .findViewById(R.id.karaoke_listview_button);
            try {
                layout.setTag(vtag);
            } catch (IllegalArgumentException ill) {
                // do nothing
            }
            convertView = layout;
        }
        vtag = (ViewTag) convertView.getTag();
        Item item = getItem(position);
        vtag.button.setText(breakText(item.getText()));
        vtag.button.setTextColor(mResource.getColorStateList(R.color.color_c1));
        vtag.button.setWidth(item.getWidth());
        vtag.button.setHeight(item.getHeight());
        updateParams(vtag.button);
        return convertView;
    }

    private String breakText(String text) {
        // Every space becomes a line break, so a two-word label shows on two lines.
        return text.replace(" ", "\n");
    }

    public void setOrientation(int orientation) {
        // Any orientation other than portrait, including undefined, selects the landscape
        // parameters; rows pick up the change the next time getView runs.
        isVertical = (Configuration.ORIENTATION_PORTRAIT == orientation);
    }

    private void updateParams(Button btn) {
        if (isVertical) {
            btn.setLayoutParams(verticalParams);
        } else {
            btn.setLayoutParams(horizontalParams);
        }
    }

}
