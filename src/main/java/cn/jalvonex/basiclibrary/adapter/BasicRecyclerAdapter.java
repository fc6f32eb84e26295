/*
 * Abstract RecyclerView adapter that lays out adapter positions as headers first, then data items,
 * then footers. Header and footer views are stored under their view types (HEADER_TYPE or
 * FOOTER_TYPE plus insertion index). getItemViewType maps a position to those keys, and
 * onCreateViewHolder returns the stored view for them. Every other type goes to the subclass's
 * bindLayoutType and bindHolder, with positions shifted past the headers. Binding attaches click
 * listeners that feed an optional ItemSelector and item listener. Grid and staggered layouts make
 * headers and footers span the whole row. Most data changes call notifyDataSetChanged, but the
 * remove methods, clear and update(Entity) do not.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * *********************************************************
 * 核心基类 BasicRecyclerAdapter
 * <p>
 * BasicRecyclerAdapter 继承 RecyclerView.Adapter<ViewHoldable.RecyclerViewHolder<Entity>>,
 * 这只是封装了 RecyclerView 的 Adapter ，加了一些诸如：选择器、Header、Footer、Item 点
 * 击事件等功能。核心仍然是 ViewHolder 的处理。
 * *********************************************************
 */
public abstract class BasicRecyclerAdapter<Entity>
        extends RecyclerView.Adapter<ViewHoldable.RecyclerViewHolder<Entity>> {

    /**
     * 头部视图视图类型
     */
    public static final int HEADER_TYPE = 100000;

    /**
     * 尾部视图视图类型
     */
    public static final int FOOTER_TYPE = 500000;

    /**
     * 单选
     */
    public static final int SELECT_SIGLE = 1;

    /**
     * 多选
     */
    public static final int SELECT_MORE = 2;

    /**
     * All item layouts are inflated through this context's inflater, which the constructor
     * creates.
     */
    protected Context context;

    /**
     * 布局解析器,用于将xml布局文件转换为View
     */
    protected LayoutInflater inflater;

    /**
     * item数据源集合
     */
    protected List<Entity> dataSet;

    /**
     * setSelectType maps any value other than SELECT_MORE to single select. Here the value is only
     * stored and returned.
     */
    private int selectType = SELECT_SIGLE;

    /**
     * Created lazily the first time setSelectable(true) is called, and kept if selection is turned
     * off again.
     */
    private ItemSelector<Entity> selector;

    protected OnRecyclerItemListener<Entity> itemListener;

    private SparseBooleanArray selectedArray;

    /**
     * Null unless setTouchCallback was called. Each new holder gets it at creation, so set it
     * before holders are created.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * 数据源是否可选择
     */
    private boolean isSelectable;

    /**
     * 头部视图的集合
     */
    private SparseArrayCompat<View> headerViews;

    /**
     * 尾部视图的集合
     */
    private SparseArrayCompat<View> footerViews;

    //构造方法
    public BasicRecyclerAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化 touch callback
     */
    public BasicRecyclerAdapter<Entity> setTouchCallback(RecyclerView recyclerView, ItemTouchHelper.Callback callback) {
        // A null view or callback is ignored, and the adapter is still returned for chaining.
        if (null == recyclerView || null == callback)
            return this;
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return this;
    }

    /**
     * 获取数据源选中器
     *
     * @return 数据源选中器
     */
    public ItemSelector<Entity> getSelector() {
        return selector;
    }

    /**
     * 判断是否可选中数据项
     *
     * @return 是否可选中数据项
     */
    public boolean isSelectable() {
        return isSelectable;
    }

    public int getSelectType() {
        return selectType;
    }

    /**
     * 设置是否可选中数据项
     *
     * @param selectable 是否可选中数据项
     */
    public BasicRecyclerAdapter<Entity> setSelectable(boolean selectable) {
        this.isSelectable = selectable;
        // Reuses an existing selector, so selections made earlier are kept.
        if (isSelectable && null == selector)
            this.selector = new ItemSelector<>(this);
        // Rebinds every row so holders pick up the new selectable state.
        notifyDataSetChanged();
        return this;
    }

    public BasicRecyclerAdapter<Entity> setSelectType(int selectType) {
        if (selectType == SELECT_MORE) {
            this.selectType = SELECT_MORE;
        } else {
            this.selectType = SELECT_SIGLE;
        }
        return this;
    }

    /**
     * 设置数据源item选中监听
     *
     * @param itemListener 数据源item选中监听
     */
    public BasicRecyclerAdapter<Entity> setOnRecyclerItemListener(OnRecyclerItemListener<Entity> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    //（增删改查）

    public BasicRecyclerAdapter<Entity> add(Entity data) {
        // Null data is ignored, and the list is created on the first add.
        if (null != data) {
            if (null == dataSet)
                dataSet = new ArrayList<>();
            dataSet.add(data);
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Example with 3 items: add(1, x) inserts at index 1, while add(3, x) and add(-1, x) both
     * append x at the end.
     */
    public BasicRecyclerAdapter<Entity> add(int position, Entity data) {
        if (null != data) {
            if (null == dataSet)
                dataSet = new ArrayList<>();
            // An out-of-range position appends.
            if (position < 0 || position >= getCount())
                dataSet.add(data);
            else
                dataSet.add(position, data);
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Returns null for an out-of-range index or a null list. The list is not notified.
     */
    public Entity remove(int position) {
        Entity data = null;
        if (null != dataSet && position >= 0 && position < getCount())
            data = dataSet.remove(position);
        return data;
    }

    /**
     * Removes the first element that equals data and reports whether one was found. No notify
     * follows.
     */
    public boolean remove(Entity data) {
        boolean isSucceed = false;
        if (null != dataSet && null != data)
            isSucceed = dataSet.remove(data);
        return isSucceed;
    }

    public BasicRecyclerAdapter<Entity> update(Entity data) {
        // Replaces the first element equal to data with data itself, which matters when equals
        // matches a different instance. The view is not refreshed.
        if (null != data && null != dataSet && dataSet.contains(data)) {
            int position = dataSet.indexOf(data);
            dataSet.set(position, data);
        }
        return this;
    }

    public BasicRecyclerAdapter<Entity> update(int position, Entity data) {
        // The bound check counts data items only; a null list takes its first item at 0.
        if (null != data && position >= 0 && (position < getCount() || null == dataSet && 0 == position)) {
            // Example: with a null list, update(0, x) creates the list holding x. An existing
            // empty list fails the check above, so nothing changes.
            if (null == dataSet) {
                dataSet = new ArrayList<>();
                dataSet.add(position, data);
            } else {
                dataSet.set(position, data);
            }
            notifyDataSetChanged();
        }
        return this;
    }

    public BasicRecyclerAdapter<Entity> setRecyclerView(RecyclerView recyclerView) {
        if (null != recyclerView)
            recyclerView.setAdapter(this);
        return this;
    }

    /**
     * A null list keeps the current data but still notifies. A non-null list is held by reference,
     * not copied.
     */
    public BasicRecyclerAdapter<Entity> setDataSet(List<Entity> outDataSet) {
        if (null != outDataSet)
            dataSet = outDataSet;
        notifyDataSetChanged();
        return this;
    }

    public void clear() {
        // Empties the list without notifying, so shown rows stay until the next notify.
        if (null != dataSet)
            dataSet.clear();
    }

    //ViewHolder（实际上主要处理ViewHolder）

    private int getLegalIndex(int index) {
        return (index < 0 || index >= getItemCount()) ? 0 : index;
    }

    public Entity getItem(int index) {
        // The index counts data items only, not adapter positions. Out-of-range gives null.
        return (index < 0 || index >= getCount()) ? null : dataSet.get(index);
    }

    // 获取ViewType
    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 items and 1 footer: positions 0 and 1 give types 100000 and
        // 100001, positions 2 to 6 give bindLayoutType(0..4), and position 7 gives 500000. keyAt
        // works because keys are added in ascending order.
        return isHeaderView(position) ? headerViews.keyAt(position) :
                isFooterView(position) ? footerViews.keyAt(position - getHeaderCount() - getCount()) :
                        bindLayoutType(position - getHeaderCount());
    }

    // 创建 ViewHolder
    @Override
    public ViewHoldable.RecyclerViewHolder<Entity> onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHoldable.RecyclerViewHolder<Entity> holder = null;
        if (isHeaderType(viewType)) {
            holder = new ViewHoldable.RecyclerViewHolder<>(headerViews.get(viewType), null);
        } else if (isFooterType(viewType)) {
            holder = new ViewHoldable.RecyclerViewHolder<>(footerViews.get(viewType), null);
        } else {
            // A subclass returning null makes view creation throw.
            ViewHoldable<Entity> viewHolder = bindHolder(viewType);
            if (null == viewHolder)
                throw new NullPointerException("ViewHolder not null!");

            // Inflated against the parent without attaching, so the layout params come from the
            // RecyclerView.
            int layoutId = viewHolder.bindLayoutId();
            View convertView = inflater.inflate(layoutId, parent, false);// 解析错误可考虑增加判断convertView是否不等于null
            viewHolder.createRecyclerViewHolder(convertView);
            viewHolder.setSelectable(isSelectable());
            viewHolder.createView(convertView, viewType);
            viewHolder.setContext(context);
            // The count passed here is the total at creation time, headers and footers included.
            // It is not refreshed when the holder is rebound.
            viewHolder.setItemCount(getItemCount());
            viewHolder.setItemTouchHelper(itemTouchHelper);
            holder = viewHolder.getHolder();
        }
        return holder;
    }

    // 绑定ViewHolder数据
    @Override
    public void onBindViewHolder(ViewHoldable.RecyclerViewHolder<Entity> holder, int position) {

        // Headers and footers are fixed views with nothing to bind.
        if (isHeaderView(position) || isFooterView(position) || null == holder)
            return;

        // Converts the adapter position into a data index. With 2 headers, position 2 becomes
        // index 0.
        final int tempPosition = position - getHeaderCount();
        final Entity data = getItem(tempPosition);

        // Listeners are set again on every bind and hold this bind's index and data.
        setItemListener(tempPosition, holder.itemView, data);

        // False whenever selection is off or no selector exists.
        final boolean isSelected = isSelectable() && null != selector ? selector.isSelected(tempPosition) : false;

        holder.onBindingData(tempPosition, isSelected, data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager is adjusted. Set the layout manager before setRecyclerView
        // attaches the adapter, or this step is skipped.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup still decides spans for data items. Without one, each item takes
            // 1 span.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return isHeaderType(type) ? gridLayoutManager.getSpanCount() : isFooterType(type) ? gridLayoutManager.getSpanCount() : null != spanSizeLookup ? spanSizeLookup.getSpanSize(position) : 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    // 当View被附加到窗体的时候
    @Override
    public void onViewAttachedToWindow(ViewHoldable.RecyclerViewHolder<Entity> holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // In a staggered grid, headers and footers are given full span.
        if (isHeaderView(position) || isFooterView(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (null != lp && lp instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    // 当View回收的时候
    @Override
    public void onViewRecycled(ViewHoldable.RecyclerViewHolder<Entity> holder) {
        super.onViewRecycled(holder);
        // Gives the holder its layout position so it can release what it bound.
        if (null != holder)
            holder.onReleaseData(holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return getCount() + getHeaderCount() + getFooterCount();
    }

    private int getCount() {
        // A null or empty list both count as 0.
        return (null == dataSet || dataSet.isEmpty()) ? 0 : dataSet.size();
    }

    // 设置item点击
    private BasicRecyclerAdapter<Entity> setItemListener(final int position, final View itemView, final Entity data) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector is updated before the item listener is called.
                if (isSelectable() && null != selector) {
                    selector.select(position);
                }
                if (null != itemListener) {
                    itemListener.onItemClick(position, itemView, data);
                }
            }
        });
        // The long-click listener is attached only if an item listener exists at bind time. At
        // click time it checks again for null.
        if (null != itemListener) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns false when the listener is gone, so the long press is not consumed.
                    return null != itemListener ? itemListener.onItemLongClick(position, data) : false;
                }
            });
        }
        return this;
    }

    // 头部、尾部视图

    public int getHeaderCount() {
        return null != headerViews ? headerViews.size() : 0;
    }

    public int getFooterCount() {
        return null != footerViews ? footerViews.size() : 0;
    }

    public boolean isHeaderType(int type) {
        return null != headerViews && null != headerViews.get(type);
    }

    public boolean isFooterType(int type) {
        return null != footerViews && null != footerViews.get(type);
    }

    public boolean isHeaderView(int position) {
        // Header positions are [0, headerCount).
        return (position >= 0 && position < getItemCount() && position < getHeaderCount());
    }

    public boolean isFooterView(int position) {
        // Footer positions start at headerCount + data count and end before getItemCount().
        return (position >= 0 && position < getItemCount() && position >= getHeaderCount() + getCount());
    }

    // 增加头部布局
    public BasicRecyclerAdapter<Entity> addHeaderView(@LayoutRes int layoutRes) {
        // With a null parent, the layout_ attributes on the XML root are not applied.
        return addHeaderView(View.inflate(context, layoutRes, null));
    }

    public BasicRecyclerAdapter<Entity> addHeaderView(View view) {
        if (null != view) {
            if (null == headerViews)
                headerViews = new SparseArrayCompat<>();
            // The key is HEADER_TYPE plus the current size: the first header gets 100000 and the
            // second 100001. Subclass types must avoid these values.
            headerViews.put(HEADER_TYPE + headerViews.size(), view);
        }
        return this;
    }

    // 增加尾部布局
    public BasicRecyclerAdapter<Entity> addFooterView(@LayoutRes int layoutRes) {
        return addFooterView(View.inflate(context, layoutRes, null));
    }

    public BasicRecyclerAdapter<Entity> addFooterView(View view) {
        if (null != view) {
            if (null == footerViews)
                footerViews = new SparseArrayCompat<>();
            // Footer keys count up from FOOTER_TYPE in the same way: 500000, 500001 and so on.
            footerViews.put(FOOTER_TYPE + footerViews.size(), view);
        }
        return this;
    }

    // 必须实现的抽象方法
    public abstract int bindLayoutType(int position);

    /**
     * Receives a type returned by bindLayoutType and must not return null.
     */
    public abstract ViewHoldable<Entity> bindHolder(int viewType);

}
