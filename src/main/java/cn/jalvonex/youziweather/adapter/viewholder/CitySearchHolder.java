/*
 * Binds a WCity to a city search result row. The row shows the city's address, or its name when
 * the address is empty, and the text is cleared when the row is released.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.adapter.ViewHoldable;
import cn.jalvonex.basiclibrary.helper.text.TEXT;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.entity.WCity;

public class CitySearchHolder
        extends
        ViewHoldable<WCity>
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
    public void onBindingData(int position, boolean isSelected, WCity data)
    {
        if (data != null)
        {
            String name = data.getAddr();
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // name.
            if (TextUtils.isEmpty(name)) name = data.getName();
            text(nameView, TEXT.string(name));
        }
    }


    @Override
    public void onReleaseData(int position)
    {
        // Clearing the text keeps a recycled row from showing the previous city.
        text(nameView,"");
    }

}
