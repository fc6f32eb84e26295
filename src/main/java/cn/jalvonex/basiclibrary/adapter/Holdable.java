package cn.jalvonex.basiclibrary.adapter;

import android.view.View;

/**
 * 当发现viewHolder也需要adapter的某些回调数据时，这些数据统一外提到adapter
 */
public interface Holdable<Entity> {

    /**
     * 创建ViewHolder
     */
    void createView(View convertView, int layoutType);
    /**
     * 填充数据
     */
    void onBindingData(int position, boolean isSelected, Entity data);
    /**
     * 释放数据
     */
    void onReleaseData(int position);
    /**
     * 加载 item的布局xml 文件
     */
    int bindLayoutId();
}
