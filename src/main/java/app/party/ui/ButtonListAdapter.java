/*
 * Shows a list of ButtonListItem entries as buttons. getView inflates the given row layout for
 * each new row, keeps the row's button in a ButtonHolder stored as the row's tag, and on every
 * bind copies the item's label, background and width onto that button. isEnabled asks the item, so
 * disabled items cannot be selected in the list.
 */
package app.party.ui;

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

public class ButtonListAdapter extends ArrayAdapter<ButtonListItem> {
    protected LayoutInflater inflater;
    protected int itemLayoutRes;
    protected Resources resources;
    public boolean selectable;
    public Object tag;

    /**
     * Cached lookup of the row's button, so a recycled row skips findViewById.
     */
    protected class ButtonHolder {
        Button button;

        protected ButtonHolder() {
        }
    }

    public ButtonListAdapter(Context context, List<ButtonListItem> list, int layoutId) {
        // The -1 resource id is not used by getView here, which inflates itemLayoutRes itself.
        super(context, -1, list);
        this.itemLayoutRes = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.resources = context.getResources();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
            RelativeLayout row2 = (RelativeLayout) this.inflater.inflate(this.itemLayoutRes, null);
            ButtonHolder holder = new ButtonHolder();
            holder.button = (Button) row2.findViewById(R.id.listview_button);
            try {
                row2.setTag(holder);
            } catch (IllegalArgumentException e) {
            }
            row = row2;
        } else {
            row = convertView;
        }
        // Works for both branches: new rows got their holder just above, and recycled rows carry
        // the one set when they were created.
        ButtonHolder buttonHolder = (ButtonHolder) row.getTag();
        ButtonListItem item = (ButtonListItem) getItem(position);
        buttonHolder.button.setText(item.getLabel());
        buttonHolder.button.setTextColor(this.resources.getColorStateList(R.color.color_c1));
        // Padding is read before the background change and put back after it, because setting a
        // background drawable can replace the view's padding with the drawable's own.
        int paddingLeft = buttonHolder.button.getPaddingLeft();
        int paddingTop = buttonHolder.button.getPaddingTop();
        int paddingRight = buttonHolder.button.getPaddingRight();
        int paddingBottom = buttonHolder.button.getPaddingBottom();
        buttonHolder.button.setBackgroundResource(item.getBackgroundRes());
        buttonHolder.button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Equal max and min widths fix the button at the item's width, which is 0 unless setWidth
        // was called on the item.
        buttonHolder.button.setMaxWidth(item.getWidth());
        buttonHolder.button.setMinWidth(item.getWidth());
        return row;
    }

    public boolean isEnabled(int position) {
        return ((ButtonListItem) getItem(position)).isEnabled();
    }
}
