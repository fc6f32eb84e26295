/*
 * Abstract base for RecyclerView holders of hourly trend columns: subclasses receive curve
 * heights, midpoints, half-column width, hourly entries and parsed readings through bindData, and
 * their position through bindPosition.
 */
package cn.jalvonex.youziweather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jalvonex.youziweather.entity.Hourly;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder
{

    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }

    public abstract void bindData(float[] feelHeigh, float[] tempHeigh, float[] thCentre, float[] fhCentre, float widthCentre, List<Hourly> hourly, int[] tempData, int[] feelData);

    public abstract void bindPosition(int position);
}
