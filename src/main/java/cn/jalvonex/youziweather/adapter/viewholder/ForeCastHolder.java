/*
 * Holds the dateOrWeek image of a forecast row, looked up once from the item view when the holder
 * is created.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.jalvonex.youziweather.R;

public class ForeCastHolder extends RecyclerView.ViewHolder
{
    public ImageView dateOrWeek;

    public ForeCastHolder(View itemView)
    {
        super(itemView);
        dateOrWeek = (ImageView) itemView.findViewById(R.id.dateOrWeek);
    }
}
