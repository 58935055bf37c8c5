/*
 * Spinner adapter that shows the given quantity values, as each Integer's text, using the
 * platform's simple dropdown item layout.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

public class QuantitySpinnerAdapter extends ArrayAdapter<Integer> {
    public QuantitySpinnerAdapter(Activity context, Integer[] quantities) {
        super(context, android.R.layout.simple_spinner_dropdown_item, quantities);
    }
}
