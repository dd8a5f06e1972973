/*
 * Adapts voice command categories to a strip of tab buttons. getView inflates a fresh row on every
 * call and fills its button with the category name. It also hooks a layout listener that wraps
 * long names onto two lines, and styles the row by its distance from the selected tab. The
 * selected index is a static field, so every instance shares it, and setSelectedIndex changes it
 * without refreshing the list.
 */
package app.party.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draratro.songpal.dj.R;

import java.util.List;

import voice.SupportCategoryType;
import voice.CommandCategory;

public class TabListAdapter extends ArrayAdapter<CommandCategory> {
    /**
     * Shared by all instances; clampedSelection treats values at or past the item count as 0.
     */
    private static int selectedIndex;
    private Context context;
    private LayoutInflater inflater;

    private class TabViewHolder {
        Button button;

        private TabViewHolder() {
        }
    }

    public TabListAdapter(Context context, List<CommandCategory> entries) {
        super(context, -1, entries);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout row;
        // Row 0 always uses the dummy layout. convertView is never reused, so each call builds a
        // new row and holder.
        if (position == 0) {
            row = (RelativeLayout) this.inflater.inflate(R.layout.lvc_listview_dummy_botton_layout, null);
        } else {
            row = (RelativeLayout) this.inflater.inflate(R.layout.lvc_listview_botton_layout, null);
        }
        TabViewHolder holder = new TabViewHolder();
        holder.button = (Button) row.findViewById(R.id.listview_button);
        row.setTag(holder);
        final TabViewHolder holder2 = (TabViewHolder) row.getTag();
        CommandCategory item = getItem(position);
        if (item == null) {
            return row;
        }
        // OUT_OF_RANGE categories show an empty label, and isEnabled also reports them as
        // disabled.
        if (item.getCategoryType() == SupportCategoryType.OUT_OF_RANGE) {
            holder2.button.setText("");
        } else {
            holder2.button.setText(item.getName());
        }
        // A new listener is added on each bind. It wraps the text on layout passes and removes
        // itself once the button has a measured width.
        holder2.button.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                TabListAdapter.this.wrapButtonText(holder2);
                if (holder2.button.getWidth() > 0) {
                    holder2.button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Distance from the selection picks the style. With selection 2, row 2 gets the selected
        // background and colour A1, rows 1 and 3 get colour C2, and rows 0 and 4 get colour C3 on
        // the unselected background.
        switch (Math.abs(clampedSelection() - position)) {
            case 0:
                row.setBackground(getContext().getDrawable(R.drawable.lvc_tab_selected_button_selector));
                holder2.button.setTextColor(ContextCompat.getColor(this.context, R.color.v2_color_A1_normal));
                break;
            case 1:
                row.setBackground(getContext().getDrawable(R.drawable.lvc_tab_unselected_button_selector));
                holder2.button.setTextColor(ContextCompat.getColor(this.context, R.color.v2_color_C2_normal));
                break;
            default:
                row.setBackground(getContext().getDrawable(R.drawable.lvc_tab_unselected_button_selector));
                holder2.button.setTextColor(ContextCompat.getColor(this.context, R.color.v2_color_C3_normal));
                break;
        }
        return row;
    }

    public boolean isEnabled(int position) {
        CommandCategory entry = getItem(position);
        // Null items and OUT_OF_RANGE categories cannot be selected.
        return (entry == null || entry.getCategoryType() == SupportCategoryType.OUT_OF_RANGE) ? Boolean.FALSE : Boolean.TRUE;
    }

    private void wrapButtonText(TabViewHolder holder) {
        // The threshold is the minimum-width dimension in pixels, rounded up.
        wrapTextToWidth(holder.button, (int) Math.ceil((double) getContext().getResources().getDimension(R.dimen.lvc_listview_top_button_width_min)));
    }

    private int clampedSelection() {
        // Example: with 4 items, a selectedIndex of 4 or more falls back to 0.
        return getCount() <= selectedIndex ? 0 : selectedIndex;
    }

    // Breaks the label over two lines when the view is wider than the given width.
    private static void wrapTextToWidth(TextView textView, int minWidth) {
        if (textView.getWidth() > minWidth) {
            String labelText = ((String) textView.getText()).replace("\n", " ");
            String[] words = labelText.split(" ");
            if (words.length != 0) {
                StringBuilder sb = new StringBuilder();
                // A single word is hyphenated at half its length rounded up: an eight-letter word
                // splits after letter 4, and a five-letter word after letter 3.
                if (words.length == 1) {
                    sb.append(words[0]);
                    sb.insert((int) Math.ceil((double) (((float) words[0].length()) / 2.0f)), "-\n");
                } else if (words.length == 2) {
                    sb.append(words[0]);
                    sb.append("\n");
                    sb.append(words[1]);
                } else {
                    // For three or more words, the break goes after the first word that makes the
                    // built text, spaces included, longer than half the total letter count. If no
                    // such point comes first, the break goes before the last word, and words after
                    // the break are joined by spaces. Example: Turn the volume up has 15 letters,
                    // so half is 7, and the text becomes Turn the with volume up on the second
                    // line.
                    int sumOfLength = 0;
                    for (String word : words) {
                        sumOfLength += word.length();
                    }
                    int i = 0;
                    while (i < words.length) {
                        sb.append(words[i]);
                        if (i + 1 == words.length) {
                            break;
                        }
                        if (sb.toString().contains("\n")) {
                            sb.append(" ");
                            i++;
                        } else if (sb.toString().length() > ((int) Math.ceil((double) (sumOfLength / 2)))) {
                            sb.append("\n");
                            i++;
                        } else if (words.length == i + 2) {
                            sb.append("\n");
                            i++;
                        } else {
                            sb.append(" ");
                            i = i + 1;
                        }
                    }
                }
                // Text already wrapped is not set again: setText lays the view out anew, which would
                // call this again after every layout pass.
                if (!sb.toString().contentEquals(textView.getText())) {
                    textView.setText(sb.toString());
                }
            }
        }
    }

    /**
     * Affects every instance and does not redraw; rows pick up the new index on their next
     * getView.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
