/*
 * Binds a list of DashboardItems to tiles. setItems replaces the backing list. getView inflates
 * the item's layout and looks up the DashboardEntry for its content type through the entry
 * factory. It then fills the icon, the title, the optional subtitle and the bonus mark. Each
 * layout is its own view type, so a recycled view always matches the item's layout.
 */
package app.party.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's tiles, one per DashboardItem: the feature's icon, title and, for the entries
 * that have one, subtitle. An enabled item, a feature that an unlocked party-king bonus function
 * adds to, carries the party-king mark; every tile opens its feature.
 */
public class TileAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<DashboardItem> items = new ArrayList<>();

    public TileAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Replaces the tiles; the caller then calls notifyDataSetChanged. */
    public void setItems(List<DashboardItem> items) {
        // The items are copied in, so later changes to the caller's list do not show until
        // setItems is called again.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DashboardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per DashboardLayout constant, so the ordinal from getItemViewType
        // is always below this count.
        return DashboardItem.DashboardLayout.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DashboardItem item = items.get(position);
        // convertView is handed back only for the same view type, and so the same layout, which is
        // why the inflate can rely on this item's layout alone.
        final View view = convertView != null ? convertView
                : inflater.inflate(item.getLayout().getLayoutRes(), parent, false);
        final DashboardItem.DashboardEntry entry = DashboardItem.DashboardEntry.factory.forContentType(item.getContentType());
        ((ImageView) view.findViewById(R.id.home_menu_img)).setImageResource(entry.getIconRes());
        ((TextView) view.findViewById(R.id.home_menu_text)).setText(entry.getTitleRes());
        final TextView subtitle = view.findViewById(R.id.home_menu_subtext);
        // A layout may lack the subtitle view. When the view exists but the entry has no subtitle
        // (resource 0), the text is cleared so a recycled tile does not keep an old subtitle.
        if (subtitle != null && entry.getSubtitleRes() != 0) {
            subtitle.setText(entry.getSubtitleRes());
        } else if (subtitle != null) {
            subtitle.setText(null);
        }
        // Set on every bind, for the same reason as the subtitle. Every layout must contain
        // bonus_mark, or this line throws.
        view.findViewById(R.id.bonus_mark).setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
        return view;
    }
}
