/*
 * Abstract base for per-item holders that implement Holdable, carrying the context, item count,
 * selectable flag and an optional ItemTouchHelper, all set from outside. createRecyclerViewHolder
 * wraps an item view in the nested RecyclerViewHolder, which keeps a link back and forwards
 * binding and release calls to this object. Each holder thus pairs one to one with its
 * RecyclerView.ViewHolder. findView(id), getHolder and getRecyclerHolder return null until
 * createRecyclerViewHolder has run. The static string and text helpers substitute defaults for
 * empty text.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * @param <Entity> item 的数据类型
 */
public abstract class ViewHoldable<Entity> implements Holdable<Entity> {

    protected ItemTouchHelper itemTouchHelper;
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    private Context context;
    private int itemCount;
    private boolean isSelectable;
    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /** 用于缓存控件 */
    public static class RecyclerViewHolder<Entity> extends RecyclerView.ViewHolder {
        /**
         * Subclass callbacks are reached only through this link; when it is null, binding and
         * release do nothing.
         */
        private ViewHoldable<Entity> viewHolder;

        public RecyclerViewHolder(View itemView, ViewHoldable<Entity> viewHolder) {
            super(itemView);
            this.viewHolder = viewHolder;
        }

        public void onBindingData(int position, boolean isSelected, Entity data) {
            if (viewHolder != null) viewHolder.onBindingData(position, isSelected, data);
        }

        public void onReleaseData(int position) {
            if (viewHolder != null) viewHolder.onReleaseData(position);
        }
    }

    private RecyclerViewHolder<Entity> recyclerHolder;

    public RecyclerViewHolder<Entity> getRecyclerHolder() {
        return recyclerHolder;
    }

    public void createRecyclerViewHolder(View convertView) {
        recyclerHolder = new RecyclerViewHolder<Entity>(convertView, this);
    }
    /**
     * 获取 RecyclerView.ViewHolder.
     */
    public RecyclerViewHolder<Entity> getHolder() {
        return recyclerHolder;
    }

    /**
     * 查找RecyclerView 的itemView 的子控件
     */
    public <V extends View> V findView(@IdRes int id) {
        return recyclerHolder != null ? findView(recyclerHolder.itemView, id) : null;
    }

    /**
     * 查找View 的子控件
     */
    public <V extends View> V findView(View convertView, @IdRes int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return convertView != null ? (V) convertView.findViewById(id) : null;
    }

    /**
     * 为空时返回默认字符串，默认字符串也为空则返回 ""
     */
    public static String string(String str, String defStr) {
        // E.g. string(null, "none") gives "none" and string("", null) gives "", so the result is
        // never null.
        return TextUtils.isEmpty(str) ? (TextUtils.isEmpty(defStr) ? "" : defStr) : str;
    }

    public static String string(String str) {
        return string(str, "");
    }

    public static void text(TextView textView, String str, String defStr) {
        if (textView != null) textView.setText(string(str, defStr));
    }

    public static void text(TextView textView, String str) {
        text(textView, str, "");
    }


}
