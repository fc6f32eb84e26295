package cn.jalvonex.basiclibrary.adapter;

/**
 * Chooses a layout type per item and builds the matching holder, so several item layouts can share
 * one adapter.
 */
public interface HolderCreator<Entity> {
    /**
     * 在多布局的条件下指定适配的 具体类型
     * <p> 通过实体类的某个字段指定具体的类型
     */
    public int bindLayoutType(int position, Entity data);
    /**
     * 通过指定的类型 创建相应的 ViewHolder
     * @param layoutType 由 bindLayoutType 绑定的类型
     * @return viewHolder or null
     */
    public ViewHoldable<Entity> create(int layoutType);
}
