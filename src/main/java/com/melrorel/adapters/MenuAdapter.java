/*
 * Renders menu entries as title rows in a ListView. Inflated rows are reused through a ViewHolder
 * stored in the view tag, so each bind only sets the title text.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrorel.model.MenuItem;
import com.melrorel.melrorel.R;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    private Activity _activity;
    private int _resource;
    private List<MenuItem> _menuItems;

    public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
        // The same list goes to ArrayAdapter, which counts it, and into _menuItems, which getView
        // reads, so both see the same entries.
        super(activity, R.layout.menu_item_row, menuItems);
        _activity = activity;
        _resource = R.layout.menu_item_row;
        _menuItems = menuItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        MenuItem menuItem = _menuItems.get(position);

        ViewHolder holder;

        // Only a new row is inflated and searched for its title view; a recycled row reuses the
        // TextView cached in its tag.
        if(convertView == null) {
            LayoutInflater inflater = _activity.getLayoutInflater();
            row = inflater.inflate(_resource, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.menu_item_title);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }

        holder.title.setText(menuItem.getTitle());

        return row;
    }

    static class ViewHolder {
        TextView title;

    }
}
