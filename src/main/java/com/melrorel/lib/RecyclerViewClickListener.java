/*
 * Callback for a click on a list item, given the clicked view and its position.
 */
package com.melrorel.lib;

import android.view.View;

public interface RecyclerViewClickListener {

    public void onItemClick(View v, int position);

}
