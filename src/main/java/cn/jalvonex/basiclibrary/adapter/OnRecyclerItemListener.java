/*
 * Callbacks for a recycler item's click and long click, given position and item data.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.view.View;

/** on itemView Listener */
public interface OnRecyclerItemListener<Entity> {
    void onItemClick(int position, View v, Entity data);
    boolean onItemLongClick(int position, Entity data);
}
