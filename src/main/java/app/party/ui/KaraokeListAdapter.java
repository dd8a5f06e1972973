/*
 * Variant of ButtonListAdapter for karaoke control buttons. Each bind puts every word of the label
 * on its own line, sets the item's width and height, and then gives the button one of two prebuilt
 * RelativeLayout.LayoutParams sized from dimension resources. setDefaultLayout chooses which of
 * the two sizes later binds use.
 */
package app.party.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draratro.songpal.dj.R;

import java.util.List;

public class KaraokeListAdapter extends ButtonListAdapter {
    private boolean isDefaultLayout;
    private RelativeLayout.LayoutParams compactButtonParams;
    private RelativeLayout.LayoutParams defaultButtonParams;

    public KaraokeListAdapter(Context context, List<ButtonListItem> list, int itemLayoutRes) {
        super(context, list, itemLayoutRes);
        this.isDefaultLayout = true;
        // Both LayoutParams objects are built once and shared by every button that receives them.
        this.defaultButtonParams = new RelativeLayout.LayoutParams(this.resources.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_width), this.resources.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_height));
        this.compactButtonParams = new RelativeLayout.LayoutParams(this.resources.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_width), this.resources.getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_height));
    }

    private String wrapLabel(String label) {
        // Every space becomes a line break, so a two-word label shows on two lines.
        return label.replace(" ", "\n");
    }

    private void applyButtonParams(Button view) {
        if(isDefaultLayout) {
            view.setLayoutParams(defaultButtonParams);
        } else {
            view.setLayoutParams(compactButtonParams);
        }
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        if(convertView == null) {
            row = (RelativeLayout) inflater.inflate(itemLayoutRes, null);
            ButtonHolder holder = new ButtonHolder();
            // This layout's button id differs from the one the base adapter looks up, which is why
            // getView is redone here rather than inherited.
            holder.button = (Button)row.findViewById(R.id.karaoke_listview_button);
            try {
                row.setTag(holder);
            }
            catch(IllegalArgumentException e) {
            }
        } else {
            row = convertView;
        }

        ButtonHolder buttonHolder = (ButtonHolder)row.getTag();
        ButtonListItem item = (ButtonListItem)getItem(position);

        buttonHolder.button.setText(wrapLabel(item.getLabel()));
        buttonHolder.button.setTextColor(resources.getColorStateList(R.color.color_c1));

        buttonHolder.button.setWidth(item.getWidth());
        buttonHolder.button.setHeight(item.getHeight());
        applyButtonParams(buttonHolder.button);
        return row;
    }

    /**
     * Only a value of 1 selects the default sizes; any other value, such as 2, selects the compact
     * ones. It does not refresh the list, so visible rows change only when they are rebound.
     */
    public void setDefaultLayout(int config) {
        isDefaultLayout = config == 1;
    }
}//end of KaraokeListAdapter
