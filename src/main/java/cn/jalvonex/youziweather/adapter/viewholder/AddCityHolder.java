/*
 * Binds one WCity to a row of the add-city list. The row shows the name, a selected background
 * when WCityManager's isMineThis accepts the city, and a map sign when it is the location city;
 * the same result is written back onto the city with setMe.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.adapter.ViewHoldable;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;

public class AddCityHolder
        extends
        ViewHoldable<WCity>
        implements
        View.OnClickListener
{

    private TextView nameView;
    private ImageView mapSignView;
    private LinearLayout bgLayout;

    @Override
    public int bindLayoutId()
    {
        return R.layout.recycle_item_add_city;
    }

    @Override
    public void createView(View convertView, int layout)
    {
        nameView = findView(R.id.nameView);
        mapSignView = findView(R.id.mapSignView);
        bgLayout = findView(R.id.bgLayout);
        // Clicks on the row background come to onClick below.
        bgLayout.setOnClickListener(this);
    }

    @Override
    public void onBindingData(int position, boolean isSelected, WCity data)
    {
        if (data != null)
        {
            text(nameView, data.getName());
            mapSignView.setVisibility(View.GONE);
            bgLayout.setSelected(isSelected);
            // This overrides the isSelected value applied just above, so the highlight follows
            // isMineThis in both branches.
            if (WCityManager.get()
                    .isMineThis(data))
            {
                data.setMe(true);
                bgLayout.setSelected(true);
            } else
            {
                data.setMe(false);
                bgLayout.setSelected(false);
            }
            if (data.isLocationCity())
            {
                mapSignView.setVisibility(View.VISIBLE);
            } else
            {
                mapSignView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onReleaseData(int position)
    {


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bgLayout:
                break;
        }
    }
}
