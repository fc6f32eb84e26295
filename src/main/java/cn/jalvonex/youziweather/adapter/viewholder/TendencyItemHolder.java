/*
 * Holds the views of one row in the tendency list and feeds chart data into it. The constructor
 * looks up views according to viewType. bindData copies the height arrays, centre positions,
 * hourly list and value arrays into the TendencyCustomView, adds the current Fahrenheit setting
 * from APPSetting, and then calls invalidate. bindPosition passes the row index to the same view.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.adapter.BaseViewHolder;
import cn.jalvonex.youziweather.adapter.TendencyAdapter;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.entity.Hourly;
import cn.jalvonex.youziweather.selfview.TendencyCustomView;

import java.util.List;

public class TendencyItemHolder extends BaseViewHolder{
    public int viewType;
    public TextView tencenty_time;
    public TextView tencenty_weather;
    public ImageView tencenty_img;
    public FrameLayout tendencyLinear;
    public TendencyCustomView tendencyCustomView;
    public LinearLayout tendency_footer;
    public TendencyItemHolder(View itemView,int viewType) {
        super(itemView);
        this.viewType=viewType;
        // IS_NORMAL is the chart row; its fields stay null for IS_FOOTER.
        if(viewType==TendencyAdapter.IS_NORMAL) {
            tencenty_time = (TextView) itemView.findViewById(R.id.tencenty_time);
            tencenty_weather = (TextView) itemView.findViewById(R.id.tencenty_weather);
            tencenty_img = (ImageView) itemView.findViewById(R.id.tencenty_img);
            tendencyLinear = (FrameLayout) itemView.findViewById(R.id.tendencyLinear);
            tendencyCustomView=(TendencyCustomView)itemView.findViewById(R.id.tcv);
        }
        // IS_FOOTER is the footer and only has tendency_footer.
        if(viewType==TendencyAdapter.IS_FOOTER){
            tendency_footer=(LinearLayout)itemView.findViewById(R.id.tendency_footer);

        }
    }

    /**
     * Needs an IS_NORMAL holder, because tendencyCustomView is only looked up for that type.
     * invalidate comes last so the redraw is requested after every setter has run. The Fahrenheit
     * flag is read from APPSetting on each bind, so a changed setting appears at the next bind.
     */
    @Override
    public void bindData(float[] feelHeigh, float[] tempHeigh, float[] thCentre, float[] fhCentre, float widthCentre, List<Hourly> hourly, int[] tempData, int[] feelData) {
        tendencyCustomView.setFeelHeigh(feelHeigh);
        tendencyCustomView.setTempHeigh(tempHeigh);
        tendencyCustomView.setThCentre(thCentre);
        tendencyCustomView.setFhCentre(fhCentre);
        tendencyCustomView.setWidthCentre(widthCentre);
        tendencyCustomView.setHourly(hourly);
        tendencyCustomView.setTempData(tempData);
        tendencyCustomView.setFeelData(feelData);
        tendencyCustomView.setFan(APPSetting.get().getShowFahren());
        tendencyCustomView.invalidate();
    }

    /**
     * Also needs an IS_NORMAL holder, because tendencyCustomView is null for IS_FOOTER. Unlike
     * bindData, this does not call invalidate itself.
     */
    @Override
    public void bindPosition(int position) {
        tendencyCustomView.setPosition(position);
    }
}
