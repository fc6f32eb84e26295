/*
 * Holds the views of the current-conditions card, so they are looked up once rather than on every
 * bind. The constructor calls findIDView, which finds each view by id inside the item view and
 * casts it to its widget type; callers then set text, images and visibility through the public
 * fields. The body_free, north_wind and humidity groups each pair an image with a value text and
 * an _oc text, and the minimum, highest, pm and early fields make up the remaining groups.
 */
package cn.jalvonex.youziweather.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.youziweather.R;

public class ConditionHolder extends RecyclerView.ViewHolder {
    public ImageView condition_body_free_img;
    public TextView condition_body_free_text;
    public TextView condition_body_free_oc;

    public ImageView condition_north_wind_img;
    public TextView condition_north_wind_text;
    public TextView condition_north_wind_oc;

    public ImageView condition_humidity_img;
    public TextView condition_humidity_text;
    public TextView condition_humidity_oc;

    public ImageView condition_minimum_img;
    public TextView condition_minimum_text;
    public ImageView condition_highest_img;
    public TextView condition_highest_text;

    public TextView condition_temperature;
    public TextView condition_weather;

    public ImageView condition_pm_img;
    public TextView condition_pm_num;
    public TextView condition_pm_degree;

    public ImageView condition_early_img;
    public TextView condition_early_text;
    public ImageView condition_early_img_background;
    public LinearLayout warningView;
    public LinearLayout PMLinear;

    public TextView dateView, refreshTime;
    public TextView min_symbol, max_symbol, big_oc;

    public ConditionHolder(View itemView) {
        super(itemView);
        // This runs in the constructor, so every field is set before any bind reads it.
        findIDView(itemView);
    }
    /**
     * Public, so the fields can be pointed at another view later. findViewById returns null for an
     * id that view lacks, and a view of a different widget type makes the cast throw
     * ClassCastException.
     */
    public void findIDView(View conditionView) {
        condition_body_free_img = (ImageView) conditionView.findViewById(R.id.condition_body_free_img);
        condition_body_free_text = (TextView) conditionView.findViewById(R.id.condition_body_free_text);
        condition_body_free_oc = (TextView) conditionView.findViewById(R.id.condition_body_free_oc);
        condition_north_wind_img = (ImageView) conditionView.findViewById(R.id.condition_north_wind_img);
        condition_north_wind_text = (TextView) conditionView.findViewById(R.id.condition_north_wind_text);
        condition_north_wind_oc = (TextView) conditionView.findViewById(R.id.condition_north_wind_oc);

        condition_humidity_img = (ImageView) conditionView.findViewById(R.id.condition_humidity_img);
        condition_humidity_text = (TextView) conditionView.findViewById(R.id.condition_humidity_text);
        condition_humidity_oc = (TextView) conditionView.findViewById(R.id.condition_humidity_oc);

        condition_minimum_img = (ImageView) conditionView.findViewById(R.id.condition_minimum_img);
        condition_minimum_text = (TextView) conditionView.findViewById(R.id.condition_minimum_text);
        condition_highest_img = (ImageView) conditionView.findViewById(R.id.condition_highest_img);
        condition_highest_text = (TextView) conditionView.findViewById(R.id.condition_highest_text);

        condition_temperature = (TextView) conditionView.findViewById(R.id.condition_temperature);
        condition_weather = (TextView) conditionView.findViewById(R.id.condition_weather);

        condition_pm_img = (ImageView) conditionView.findViewById(R.id.condition_pm_img);
        condition_pm_num = (TextView) conditionView.findViewById(R.id.condition_pm_num);
        condition_pm_degree = (TextView) conditionView.findViewById(R.id.condition_pm_degree);

        condition_early_img = (ImageView) conditionView.findViewById(R.id.condition_early_img);
        condition_early_text = (TextView) conditionView.findViewById(R.id.condition_early_text);
        condition_early_img_background = (ImageView) conditionView.findViewById(R.id.condition_early_img_background);

        dateView = (TextView) conditionView.findViewById(R.id.dateView);
        big_oc = (TextView) conditionView.findViewById(R.id.big_oc);

        // refreshTime is bound to the view whose id is refretime.
        refreshTime = (TextView) conditionView.findViewById(R.id.refretime);
        max_symbol = (TextView) conditionView.findViewById(R.id.max_symbol);
        min_symbol = (TextView) conditionView.findViewById(R.id.min_symbol);
        // warningView and PMLinear are whole LinearLayout sections, so a caller can show or hide
        // each section with a single call.
        warningView=(LinearLayout)conditionView.findViewById(R.id.warningView);
        PMLinear=(LinearLayout)conditionView.findViewById(R.id.PMLinear);
    }
}
