/*
 * Callback that receives the clicked view and its position in a list.
 */
package com.dratara.remoptcoordinates.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position);
}
