/*
 * Lists FAQ entries in a ListView, where tapping a question button expands or collapses its
 * answer. Items live in the adapter's own list, and getCount, getItem and clear use that list
 * instead of the ArrayAdapter storage, so entries must be added through addItem. getView reuses
 * rows through a ViewHolder kept in the view tag and shows a section header when the item has one.
 * It renders the answer as HTML and applies the open or closed look from the item's own flag, so
 * that state survives row recycling.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrorel.model.FaqItem;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.List;

public class FaqListAdapter extends ArrayAdapter<FaqItem> {

    private Activity _activity;
    private int _resource;
    /**
     * Backing list that getCount, getItem and addItem use instead of ArrayAdapter's storage.
     */
    private List<FaqItem> _items;

    public FaqListAdapter(Activity activity) {
        super(activity, R.layout.item_faq);
        _activity = activity;
        _items = new ArrayList<>();
        _resource = R.layout.item_faq;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    public void addItem(FaqItem item) {
        _items.add(item);
    }

    @Override
    public FaqItem getItem(int index) {
        return _items.get(index);
    }

    @Override
    public void clear() {
        // Both the base storage and the own list are cleared, because getCount and getItem read
        // only the own list.
        super.clear();
        _items.clear();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        final FaqItem item = getItem(position);

        final ViewHolder holder;

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(_activity);
            row = inflater.inflate(_resource, parent, false);

            holder = new ViewHolder();
            holder.header = (TextView) row.findViewById(R.id.header);
            holder.headerContainer = row.findViewById(R.id.header_container);
            holder.question = (Button) row.findViewById(R.id.question);
            holder.answer = (TextView) row.findViewById(R.id.answer);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }

        // The listener is rebound on every call because a recycled row may now show a different
        // item; an old listener would toggle the item the row showed before.
        holder.question.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The open flag lives on the FaqItem, not on the view, so a row scrolled away and
                // back keeps its state.
                item.setIsOpen(!item.isOpen());
                updateItemOpenStatus(holder, item);
            }
        });

        // Only items with a header show the heading container; the others hide it so that a
        // recycled row drops a header it showed before.
        if (item.getHeader() != null) {
            holder.header.setText(item.getHeader());
            holder.headerContainer.setVisibility(View.VISIBLE);
        } else {
            holder.headerContainer.setVisibility(View.GONE);
        }

        holder.question.setTag(position);
        holder.question.setText(item.getQuestion());
        // Answers are parsed as HTML, so markup in them is shown as styled text.
        holder.answer.setText(Html.fromHtml(item.getAnswer()));

        updateItemOpenStatus(holder, item);

        return row;
    }

    /**
     * Sets the chevron, the question color and the answer visibility together, so all three always
     * match isOpen().
     */
    private void updateItemOpenStatus(ViewHolder holder, FaqItem item) {

        if (item.isOpen()) {
            holder.question.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getContext().getResources().getDrawable(R.drawable.help_chevron_open), null);
            holder.question.setTextColor(Color.rgb(85, 181, 139));
            holder.answer.setVisibility(View.VISIBLE);
        } else {
            holder.question.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getContext().getResources().getDrawable(R.drawable.help_chevron_close), null);
            holder.question.setTextColor(Color.rgb(128, 128, 128));
            holder.answer.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        TextView header;
        View headerContainer;
        Button question;
        TextView answer;

    }
}
