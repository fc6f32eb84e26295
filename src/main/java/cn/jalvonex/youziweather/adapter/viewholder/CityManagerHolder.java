/*
 * Binds one WCity to a row of the city manager list, in one of two modes chosen by the city's
 * isPrepareSort flag. In sort mode the row shows a delete button, which removes the city through
 * WCityManager, and a handle that starts an item drag. Otherwise it shows the low/high
 * temperatures and highlights the current city. The delete subscription is kept in a field so that
 * a new delete or onReleaseData cancels the previous one.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.adapter.ViewHoldable;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.CityInfo;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.helper.TempHelper;

import rx.Subscriber;
import rx.Subscription;

public class CityManagerHolder
        extends
        ViewHoldable<WCity>
{

    private TextView nameView;
    private TextView weatherView;
    private ImageView mapSignView;
    private ImageView deleteView;
    private ImageView dragSortView;
    private LinearLayout bgLayout;
    /**
     * Pending delete started by deleteCityFromMe; null when none is held.
     */
    private Subscription procesedDeleteCity;

    @Override
    public int bindLayoutId()
    {
        return R.layout.recycle_item_city_manager;
    }

    @Override
    public void createView(View convertView, int layout)
    {
        nameView = findView(R.id.nameView);
        weatherView = findView(R.id.weatherView);
        mapSignView = findView(R.id.mapSignView);
        deleteView = findView(R.id.deleteView);
        dragSortView = findView(R.id.dragSortView);
        bgLayout = findView(R.id.bgLayout);
    }


    @Override
    public void onBindingData(int position, boolean isSelected, final WCity data)
    {
        if (data != null)
        {
            // Listeners are set again on every bind so they act on the city bound now, not on one
            // from an earlier binding of this recycled row.
            if (data.isPrepareSort())
            {
                bgLayout.setBackgroundResource(R.color.white);
                weatherView.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                dragSortView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        procesedDeleteCity(data);
                    }
                });
                dragSortView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        procesedDragSort(event);
                        // Returning false leaves the touch unconsumed, so other handlers still
                        // receive it.
                        return false;
                    }
                });
            } else
            {
                weatherView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                dragSortView.setVisibility(View.GONE);
                // Outside sort mode, the current city gets the colorEF background and every other
                // row is set back to white, since a recycled row may still carry the old colour.
                if (WCityManager.get()
                        .isCurrentCity(data))
                {
                    bgLayout.setBackgroundResource(R.color.colorEF);
                } else
                {
                    bgLayout.setBackgroundResource(R.color.white);
                }
            }
            text(nameView, data.getName());
            CityInfo cityInfo = data.getCityInfo();
            // Both low and high must be non-empty; each is converted by TempHelper according to
            // the Fahrenheit setting and joined as "low/high". Otherwise the weather text is
            // hidden, even in normal mode, where it was just made visible.
            if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getLow()) && !TextUtils.isEmpty(cityInfo.getHigh()))
            {
                String low = TempHelper.temp(cityInfo.getLow(), APPSetting.get()
                        .getShowFahren());
                String hight = TempHelper.temp(cityInfo.getHigh(), APPSetting.get()
                        .getShowFahren());
                String weather = low + "/" + hight;
                text(weatherView, weather);
            } else
            {
                weatherView.setVisibility(View.INVISIBLE);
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
        // Resets the row for reuse and cancels any pending delete, so no callback arrives after
        // the row is released.
        text(nameView, "");
        bgLayout.setBackgroundResource(R.color.white);
        if (procesedDeleteCity != null)
        {
            procesedDeleteCity.unsubscribe();
        }
        procesedDeleteCity = null;
    }


    private void procesedDeleteCity(final WCity data)
    {
        // An earlier delete still pending is cancelled before a new one starts, so each row holds
        // at most one subscription.
        if (procesedDeleteCity != null)
        {
            procesedDeleteCity.unsubscribe();
        }
        // The subscriber only logs the outcome; the row itself is not changed here.
        procesedDeleteCity = WCityManager.get()
                .deleteCityFromMe(data)
                .subscribe(new Subscriber<WCity>()
                {
                    @Override
                    public void onCompleted()
                    {
                        Logdog.e("deleteCityFromDB-onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        Logdog.e("deleteCityFromDB-onError", throwable);
                    }

                    @Override
                    public void onNext(WCity city)
                    {
                        Logdog.e("deleteCityFromDB-onNext", city);
                    }
                });
    }

    private void procesedDragSort(MotionEvent event)
    {
        // Dragging starts only on the initial press, and only when itemTouchHelper is non-null.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (itemTouchHelper != null)
            {
                itemTouchHelper.startDrag(getRecyclerHolder());
            }
        }
    }


}
