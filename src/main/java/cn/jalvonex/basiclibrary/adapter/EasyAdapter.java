/*
 * Concrete adapter that hands both view-type choice and holder creation to a required
 * HolderCreator. The constructor rejects null.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.content.Context;

/**
 * 该类是 BasicRecyclerAdapter Type 的干净实现，
 * 专门给 HolderCreator 对象使用。
 *
 * @see HolderCreator
 */
public class EasyAdapter<Entity>
        extends BasicRecyclerAdapter<Entity> {

    private HolderCreator<Entity> holderCreator;

    public EasyAdapter(Context context, HolderCreator<Entity> holderCreator) {
        super(context);
        if (null == holderCreator)
            throw new NullPointerException("HolderCreator not null!");
        this.holderCreator = holderCreator;
    }


    @Override
    public ViewHoldable<Entity> bindHolder(final int viewType) {
        return holderCreator.create(viewType);
    }

    @Override
    public int bindLayoutType(int position) {
        // Passes the data index with its item. An out-of-range index passes a null item.
        return holderCreator.bindLayoutType(position, getItem(position));
    }

}
