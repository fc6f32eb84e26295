/*
 * Tracks which adapter positions are selected in a SparseBooleanArray and turns them back into
 * items. select toggles a position. In the adapter's single-select mode, setSelected first clears
 * every other position. Each change calls notifyDataSetChanged so rows rebind. Unselected
 * positions are deleted rather than stored as false, so the array's size equals the selected
 * count.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * item multi selector
 */
public class ItemSelector<Entity> {

    private BasicRecyclerAdapter<Entity> adapter;
    private SparseBooleanArray selectedArray;

    public ItemSelector(BasicRecyclerAdapter<Entity> adapter) {
        this.adapter = adapter;
        selectedArray = new SparseBooleanArray();
    }
    public void select(int position) {
        if(adapter == null) return;
        if(isSelected(position)) {
            setUnSelected(position);
        } else {
            setSelected(position);
        }
    }
    public void setUnSelected(int position) {
        if(adapter == null) return;
        selectedArray.delete(position);
        adapter.notifyDataSetChanged();
    }

    public void setSelected(int position) {
        if(adapter == null) return;
        if(adapter.getSelectType() == BasicRecyclerAdapter.SELECT_SIGLE) {
            singleSelected(position);
        } else {
            selectedArray.append(position, true);
        }

        adapter.notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        if(adapter == null) return false;
        return selectedArray.get(position, false);
    }
    public void singleSelected(int position) {
        selectedArray.clear();
        selectedArray.append(position, true);
    }

    /** 获取选择的 item 数量 */
    public int getSelectedCount() {
        return selectedArray.size();
    }

    /** 获取选择的 实体类 */
    public List<Entity> getSelecteds() {
        // Returns null, not an empty list, when nothing is selected. Positions beyond the
        // adapter's item count are skipped, e.g. selections {2, 7} with 5 items yield only item 2,
        // and items come in ascending position order.
        List<Entity> selects = null;
        if(adapter != null) {
            if(selectedArray != null && selectedArray.size() > 0) {
                selects = new ArrayList<>();
                for(int i = 0; i < selectedArray.size(); i++) {
                    int position = selectedArray.keyAt(i);
                    if(position >= 0 && position < adapter.getItemCount()) {
                        selects.add(adapter.getItem(position));
                    }
                }
            }
        }
        return selects;
    }
}
