/*
 * Binds a City to the same search row layout that CitySearchHolder uses, showing only the name and
 * clearing it when the row is released.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.adapter.ViewHoldable;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.entity.City;

public class CitySearchViewHolder
        extends ViewHoldable<City>
{
    private TextView nameView;
    private LinearLayout bgLayout;

    @Override
    public int bindLayoutId()
    {
        return R.layout.recycle_item_city_search;
    }

    @Override
    public void createView(View convertView, int layout)
    {
        nameView = findView(R.id.nameView);
        bgLayout = findView(R.id.bgLayout);
    }

    @Override
    public void onBindingData(int position, boolean isSelected, City data)
    {
        // A null city leaves the row's previous text in place.
        if (data != null)
        {
            text(nameView, data.getName());
        }
    }


    @Override
    public void onReleaseData(int position)
    {
        text(nameView, "");
    }
}
