/*
 * Turns a list of NavItem entries into drawer rows. It inflates list_menu only when the list view
 * offers no row to reuse, then fills the row's title text and icon resource from the entry at that
 * position.
 */
package tv.galvivex.japan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.galvivex.japan.R;
import tv.galvivex.japan.plugin.NavItem;

/**
 * Rows of the navigation drawer: each entry's icon and title.
 */
public class MenuAdapter extends BaseAdapter {

    Context context;
    ArrayList<NavItem> mNavItems;

    /**
     * Keeps a reference to the caller's list, so changes to that list show up the next time the
     * list view asks for rows.
     */
    public MenuAdapter(Context context, ArrayList<NavItem> navItems) {
        this.context = context;
        this.mNavItems = navItems;
    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused row still holds the previous entry's text and icon, so both are set every time
        // below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_menu, parent, false);
        }
        ((TextView) view.findViewById(R.id.txtTitle)).setText(mNavItems.get(position).title);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(mNavItems.get(position).icon);
        return view;
    }
}
