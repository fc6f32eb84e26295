/*
 * Holds the date text and the nested RecyclerView of the trend row, both found once at
 * construction; TendencyAdapter's constructor takes this holder as a plain ViewHolder and casts it
 * back to this type.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jalvonex.youziweather.R;

public class TendencyHolder extends RecyclerView.ViewHolder
{
    public TextView tendencyFrameLinear_date;
    public RecyclerView tendency_recyclerView;

    public TendencyHolder(View itemView)
    {
        super(itemView);
        this.tendencyFrameLinear_date = (TextView) itemView.findViewById(R.id.tendencyFrameLinear_date);
        this.tendency_recyclerView = (RecyclerView) itemView.findViewById(R.id.tendency_recyclerView);
    }
}
