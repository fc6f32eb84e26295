/*
 * Shows a single weather warning passed in the fragment arguments as a Serializable under the key
 * "WeatherWarning". onCreateView inflates and binds the views, then fills the texts and chooses
 * the background and icon by matching the warning's level and type strings. With no arguments or
 * no warning, the layout is returned as inflated. Any exception thrown while filling it is logged
 * rather than propagated.
 */
package cn.jalvonex.youziweather.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.fragment.SuperFragment;
import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.entity.WeatherWarning;

public class WarningFragment extends SuperFragment {
    private ImageView warning_icon_backroud, warning_icon_img;
    private TextView warning_color, warning_kind, warning_content, warning_relieve_time;
    private FrameLayout warning_FrameBack;
    /**
     * Read from the arguments in onCreateView and cleared in onDestroy.
     */
    private WeatherWarning weatherWarning;


    /**
     * The inflated root; initView looks up every child through it, so it must be assigned before
     * initView runs.
     */
    private View view;
    private Context context;


    @Override
    public void onDestroy() {
        super.onDestroy();
        weatherWarning = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        view = inflater.inflate(R.layout.fragment_warning, container, false);

        initView();
        Bundle bundle = getArguments();


        if (bundle != null) {
            weatherWarning = (WeatherWarning) bundle.getSerializable("WeatherWarning");
            if (weatherWarning == null) {
                return view;
            }
            // Any exception from initData is caught here, e.g. the NullPointerException a null
            // level or type throws in a String switch. The view is still returned, showing
            // whatever was set before the failure.
            try {

                initData();

            } catch (Exception e) {
                Logdog.e("WarningFragment",e);
            }
        }


        return view;
    }


    /**
     * Empty, so this fragment applies no status or navigation bar styling of its own.
     */
    @Override
    protected void immersionInit() {


    }

    /**
     * The texts are set before the two image switches, so a failure in either switch still leaves
     * them visible. For example, level "红色" gives the label "红色预警" and the red background, and the
     * relieve time formatted by DateHelper.timesWaring is wrapped as "预计…解除".
     */
    private void initData() {
        String level = weatherWarning.getSignal_level();
        String kind = weatherWarning.getSignal_type();
        warning_kind.setText(kind);
        warning_content.setText(weatherWarning.getIssue_content());
        String str = DateHelper.timesWaring(weatherWarning.getRelieve_time());
        warning_relieve_time.setText("预计" + str + "解除");
        warning_color.setText(level + "预警");
        setWarningBack(level);
        setWarningText(kind);
    }


    private void initView() {

        warning_color = (TextView) view.findViewById(R.id.warning_color);
        warning_kind = (TextView) view.findViewById(R.id.warning_kind);
        warning_content = (TextView) view.findViewById(R.id.warning_content);
        warning_relieve_time = (TextView) view.findViewById(R.id.warning_relieve_time);
        warning_icon_backroud = (ImageView) view.findViewById(R.id.warning_icon_backroud);
        warning_icon_img = (ImageView) view.findViewById(R.id.warning_icon_img);
        warning_FrameBack = (FrameLayout) view.findViewById(R.id.warning_FrameBack);

    }

    //展示预警背景
    public void setWarningBack(String color) {

        // No default branch, so a level outside the four colours leaves the icon background and
        // frame as the layout defines them. A null level throws before any branch is taken.
        switch (color) {
            case "黄色":
                warning_icon_backroud.setImageResource(R.mipmap.yellow_alert);
                warning_FrameBack.setBackgroundResource(R.drawable.shape_warning_yellowback);
                break;
            case "蓝色":
                warning_icon_backroud.setImageResource(R.mipmap.blue_alert);
                warning_FrameBack.setBackgroundResource(R.drawable.shape_warning_blueback);
                break;
            case "红色":
                warning_icon_backroud.setImageResource(R.mipmap.red_alert);
                warning_FrameBack.setBackgroundResource(R.drawable.shape_warning_redback);
                break;
            case "橙色":
                warning_icon_backroud.setImageResource(R.mipmap.orange_alert);
                warning_FrameBack.setBackgroundResource(R.drawable.shape_warning_orangeback);
                break;
        }

    }
    //按预警类型展示图标
    public void setWarningText(String text){

        // Several types share one icon: the cold-air image covers cold wave, freezing, frost and
        // road ice; the gale image covers all three wind kinds; the fire image covers both fire
        // risks. Any type not listed, including an empty string, gets the special icon, while null
        // throws.
        switch (text){
            case "暴雨":
                warning_icon_img.setImageResource(R.mipmap.rainstorm_01);
                break;
            case "暴雪":
                warning_icon_img.setImageResource(R.mipmap.blizzard_01);
                break;
            case "台风":
                warning_icon_img.setImageResource(R.mipmap.typhoon_01);
                break;
            case "寒潮":
                warning_icon_img.setImageResource(R.mipmap.coldair_01);
                break;
            case "冰冻":
                warning_icon_img.setImageResource(R.mipmap.coldair_01);
                break;
            case "霜冻":
                warning_icon_img.setImageResource(R.mipmap.coldair_01);
                break;
            case "道路结冰":
                warning_icon_img.setImageResource(R.mipmap.coldair_01);
                break;
            case "大风":
                warning_icon_img.setImageResource(R.mipmap.gale_01);
                break;
            case "雷雨大风":
                warning_icon_img.setImageResource(R.mipmap.gale_01);
                break;
            case "海上大风":
                warning_icon_img.setImageResource(R.mipmap.gale_01);
                break;
            case "沙尘暴":
                warning_icon_img.setImageResource(R.mipmap.sandstorm_01);
                break;
            case "高温":
                warning_icon_img.setImageResource(R.mipmap.heat_01);
                break;
            case "干旱":
                warning_icon_img.setImageResource(R.mipmap.drought_01);
                break;
            case "雷电":
                warning_icon_img.setImageResource(R.mipmap.thunder_01);
                break;
            case "大雾":
                warning_icon_img.setImageResource(R.mipmap.fog_01);
                break;
            case "霾":
                warning_icon_img.setImageResource(R.mipmap.haze_01);
                break;
            case "森林火险":
                warning_icon_img.setImageResource(R.mipmap.warningfire_01);
                break;
            case "草原火险":
                warning_icon_img.setImageResource(R.mipmap.warningfire_01);
                break;
            case "冰雹":
                warning_icon_img.setImageResource(R.mipmap.hail_01);
                break;
            case "臭氧":
                warning_icon_img.setImageResource(R.mipmap.ozone_01);
                break;
            case "空气重污染":
                warning_icon_img.setImageResource(R.mipmap.pollution_01);
                break;
            case "干热风":
                warning_icon_img.setImageResource(R.mipmap.hotwind_01);
                break;
            case "寒冷":
                warning_icon_img.setImageResource(R.mipmap.cold_01);
                break;
            default:
                warning_icon_img.setImageResource(R.mipmap.special_01);
                break;
        }
    }


}
