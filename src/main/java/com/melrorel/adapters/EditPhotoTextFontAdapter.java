/*
 * Lists fonts for photo text in a RecyclerView, with each row showing the font's name drawn in
 * that font and the selected row marked by a background color. onBindViewHolder reads each Font
 * from the shared list and compares its position with the selected index. Taps pass the view and
 * its position to the supplied RecyclerViewClickListener, and the selected index changes only
 * through setSelectedPosition.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Font;
import com.melrorel.melrorel.R;

import java.util.List;

public class EditPhotoTextFontAdapter extends RecyclerView.Adapter<EditPhotoTextFontAdapter.ViewHolder> {

    private Activity _activity;
    private List<Font> _fonts;
    private RecyclerViewClickListener _itemClickListener;
    /**
     * -1 means no font is selected, so all rows start with a transparent background.
     */
    private int _selectedPosition = -1;

    public EditPhotoTextFontAdapter(Activity activity, List<Font> fonts,
                                    RecyclerViewClickListener itemClickListener) {
        _activity = activity;
        _itemClickListener = itemClickListener;
        _fonts = fonts;
    }

    @Override
    public EditPhotoTextFontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_edit_photo_text_font, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Font font = getItem(position);

        // Both branches set the background because a recycled row may still carry the highlight of
        // its previous position.
        if (_selectedPosition == position) {
            holder.text.setBackgroundColor(Color.rgb(184, 184, 184));
        } else {
            holder.text.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.text.setText(font.getName());

        // The typeface is read from the app's assets on every bind, with Font.getFile() as the
        // asset-relative path.
        Typeface tf = Typeface.createFromAsset(_activity.getAssets(), font.getFile());
        holder.text.setTypeface(tf);
    }

    public int getSelectedPosition() {
        return _selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the highlight moves only when the affected rows are rebound.
        _selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return _fonts.size();
    }

    public void addItem(Font font) {
        _fonts.add(font);
    }

    public void removeItem(Font font) {
        _fonts.remove(font);
    }

    public Font getItem(int index) {
        return _fonts.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position as currently laid out, matching the index used by getItem.
            _itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
