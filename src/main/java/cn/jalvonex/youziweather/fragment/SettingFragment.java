/*
 * Drives the settings screen: on view creation it binds a toolbar, two time labels and five slide
 * switches, then loads their state from the APPSetting singleton. Switch flips arrive through open
 * and close, which write the new value straight back to APPSetting. The master push switch enables
 * or dims the morning, night and warning switches and both time labels. Tapping a time label opens
 * a two-wheel TimeSelector, built on first use, whose confirm callback formats, shows and stores
 * the chosen time. refreshView and submitSettingStatus are the ISettingContract view side: they
 * re-read settings and toast a save result.
 */
package cn.jalvonex.youziweather.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.fragment.SuperFragment;
import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.dateselector.dialog.TimeSelector;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.NoticeConfigManager;
import cn.jalvonex.youziweather.contract.presenter.ISettingContract;
import cn.jalvonex.youziweather.entity.Hotgid;
import cn.jalvonex.youziweather.selfview.SelectTimePickDialog;
import cn.jalvonex.youziweather.selfview.SlideSwitch;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingFragment extends SuperFragment implements View.OnClickListener,ISettingContract.ISettingView,SlideSwitch.SlideListener {


    //标题栏
    private Toolbar toolbar; private TextView titleView;

    //温馨提示显示时间
    private TextView nightTimeView,morningTimeView;

    //打开推送开关
    private SlideSwitch fahrenheitsSwitch,pushSwitch,morningPushSwitch,nightPushSwitch,warningSwitch;

    //弹框
    private SelectTimePickDialog morningtpd_Sele,nighttpd_Sele;

    private TimePickerDialog nighttpd,morningtpd;

    /**
     * The toolbar handed to titleBar is assigned only in afterInflateView, so this styling depends
     * on the view having been inflated and bound first.
     */
    @Override
    protected void immersionInit() {
        ImmersionBar.with(this)
                .titleBar(toolbar,false)
                .navigationBarColor(R.color.colorPrimary)
                .transparentNavigationBar()
                .transparentStatusBar()
                .init();
    }

    /**
     * Drops references to the toolbar, the TimePickerDialog fields and the switches after the base
     * class has done its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        toolbar = null;
        morningtpd =null;nighttpd = null;
        fahrenheitsSwitch = null;pushSwitch = null;morningPushSwitch = null;
        nightPushSwitch = null;fahrenheitsSwitch = null;warningSwitch = null;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result goes into the inherited rootView, which afterInflateView and findView read,
        // so the assignment must come before afterInflateView is called.
        rootView = inflater.inflate(R.layout.fragment_setting, null, false);
        afterInflateView();
        return rootView;
    }

    private int dialogTheme;
    /**
     * Order matters: views are bound, then this fragment is registered as listener for all five
     * switches and both time labels, and only then does initData push the saved settings into
     * them.
     */
    public void afterInflateView() {
        //标题栏部分
        toolbar = findView(rootView,R.id.toolbar);
        titleView = findView(rootView,R.id.titleView);
        nightTimeView = findView(rootView,R.id.nightTimeView);
        morningTimeView = findView(rootView,R.id.morningTimeView);

        //滑动开关部分
        fahrenheitsSwitch = findView(rootView,R.id.fahrenheitsSwitch);
        pushSwitch = findView(rootView,R.id.pushSwitch);
        morningPushSwitch = findView(rootView,R.id.morningPushSwitch);
        nightPushSwitch = findView(rootView,R.id.nightPushSwitch);
        warningSwitch = findView(rootView,R.id.warningSwitch);
        //标题
        toolbar.setNavigationIcon(null);
        titleView.setText("设置");

        fahrenheitsSwitch.setSlideListener(this);
        pushSwitch.setSlideListener(this);
        morningPushSwitch.setSlideListener(this);
        nightPushSwitch.setSlideListener(this);
        warningSwitch.setSlideListener(this);
        //温馨提示发送时间
        nightTimeView.setOnClickListener(this);
        morningTimeView.setOnClickListener(this);

        initData();


    }



    /**
     * The stored push flag gates the dependent controls: when it is false the morning, night and
     * warning switches are disabled and dimmed to 0.6 alpha but still show their own stored on/off
     * state, and both time labels stop taking taps.
     */
    private void initData(){
        fahrenheitsSwitch.setState(APPSetting.get().getShowFahren());
        Boolean flag = APPSetting.get().getCanPush();
        pushSwitch.setState(flag);
        morningPushSwitch.setState(APPSetting.get().getMorningPush());
        setEnabledAlpha(morningPushSwitch,flag);
        nightPushSwitch.setState(APPSetting.get().getNightPush());
        setEnabledAlpha(nightPushSwitch,flag);
        warningSwitch.setState(APPSetting.get().getCanWarning());
        setEnabledAlpha(warningSwitch,flag);
        morningTimeView.setText(APPSetting.get().getMorningTime());
        morningTimeView.setEnabled(flag);
        nightTimeView.setText(APPSetting.get().getNightTime());
        nightTimeView.setEnabled(flag);

        dialogTheme = R.style.MonthChooseDialog;


    }


    /**
     * 展示时间选择
     */
    protected void showTimePickDlg(int vid) {
        // Only the two time label ids open a picker; any other id falls through and does nothing.
        switch (vid) {
            case R.id.morningTimeView:

                showMorningTimePicker();

                break;
            case R.id.nightTimeView:
                showNightTimePicker();
                break;
        }
    }



    private TimeSelector morningTimeSelector;
    /**
     * The selector and its wheel lists are built on the first call and reused afterwards, so later
     * calls only reposition the wheels from the stored time.
     */
    private void showMorningTimePicker(){
        if (null == morningTimeSelector) {
            List<String> mlefts = new ArrayList<>(
                    Arrays.asList(getResources().getStringArray(R.array.morningHourTime)));
            final List<String> mrights = new ArrayList<>(
                    Arrays.asList(getResources().getStringArray(R.array.minuteTime)));
            morningTimeSelector = new TimeSelector(getActivity(), new TimeSelector.OnClickListener() {
                @Override
                public boolean onSure(int first, int second, int setTimeType) {
                    String hour = mlefts.get(first);
                    String mint = mrights.get(second);
                    // %2s pads each part on the left to two characters, so an entry "07" stays
                    // "07" while an entry "7" would become " 7", giving " 7:30".
                    String time = String.format("%2s:%2s", hour, mint);
                    morningTimeView.setText(time);
                    APPSetting.get().setMorningTime(time);
                    return false;
                }

                @Override
                public boolean onCancel() {
                    return false;
                }
            });

            morningTimeSelector.setWheelItemList(mlefts,mrights);


        }
        // If the stored morning time cannot be parsed as HH:mm, the wheels fall back to 08:00.
        Date date = DateHelper.getDateByFormat(APPSetting.get().getMorningTime(),"HH:mm");
        int h = 8,mint = 0;
        if(date!= null){
            h = date.getHours();
            mint = date.getMinutes();
        }

        // The hour wheel opens at index h-1 and the minute wheel at index mint, e.g. 08:30 gives
        // indexes 7 and 30. For onSure to read back the same time, entry h-1 of morningHourTime
        // must hold hour h and minuteTime must list every minute from 0.
        morningTimeSelector.show(h-1,mint,1);

    }



    private TimeSelector nightTimeSelector;
    /**
     * Mirrors the morning picker with the nightHourTime list, and is likewise built once and
     * reused.
     */
    private void showNightTimePicker(){
        if (null == nightTimeSelector) {
            final List<String> lefts = new ArrayList<>(
                    Arrays.asList(getResources().getStringArray(R.array.nightHourTime)));
            final  List<String> rights = new ArrayList<>(
                    Arrays.asList(getResources().getStringArray(R.array.minuteTime)));

                nightTimeSelector = new TimeSelector(getActivity(), new TimeSelector.OnClickListener() {
                    @Override
                    public boolean onSure(int first, int second, int setTimeType) {
                        String hour = lefts.get(first);
                        String mint = rights.get(second);
                        String time = String.format("%2s:%2s", hour, mint);
                        nightTimeView.setText(time);
                        APPSetting.get().setNightTime(time);
                        return false;
                    }

                    @Override
                    public boolean onCancel() {
                        return false;
                    }
                });
                nightTimeSelector.setWheelItemList(lefts,rights);

        }
        Date date = DateHelper.getDateByFormat(APPSetting.get().getNightTime(),"HH:mm");
        // Fallback used when the stored night time does not parse: 17:30.
        int h = 17,mint = 30;
        if(date!= null){
            h = date.getHours();
            mint = date.getMinutes();
        }

        // Hours are offset by 12 here, e.g. 17:30 opens indexes 5 and 30, so entry h-12 of
        // nightHourTime must hold hour h.
        nightTimeSelector.show(h-12,mint,1);

    }






    /**
     * Only the two time labels register this listener, so every click here goes to the time picker
     * dispatch.
     */
    @Override
    public void onClick(View view) {

        showTimePickDlg(view.getId());

    }





    //-------------- 开关状态----------------

    @Override
    public void open(int viewId) {
        // Turning morning or night push on also shows the master switch as on and enables that
        // switch's time label. Turning the master on re-enables all three dependent switches and
        // both labels without changing their stored values.
        if(viewId == R.id.fahrenheitsSwitch){
            APPSetting.get().setShowFahrenheits(true);
        }else if(viewId == R.id.pushSwitch){
            APPSetting.get().setCanPush(true);
            setEnabledAlpha(morningPushSwitch,true);
            setEnabledAlpha(nightPushSwitch,true);
            setEnabledAlpha(warningSwitch,true);
            morningTimeView.setEnabled(true);
            nightTimeView.setEnabled(true);
        }else if(viewId == R.id.morningPushSwitch){
            APPSetting.get().setMorningPush(true);
            pushSwitch.setState(true);
            morningTimeView.setEnabled(true);
        }else if(viewId == R.id.nightPushSwitch){
            APPSetting.get().setNightPush(true);
            pushSwitch.setState(true);
            nightTimeView.setEnabled(true);
        }else if(viewId == R.id.warningSwitch){
            APPSetting.get().setCanWarning(true);
        }

    }

    /**
     * Turning the master off disables and dims the dependents but keeps their stored values, so
     * switching it back on restores them as they were. Turning morning or night off disables only
     * its own time label and leaves the master switch as it is.
     */
    @Override
    public void close(int viewId) {
        if(viewId == R.id.fahrenheitsSwitch){
            APPSetting.get().setShowFahrenheits(false);
        }else if(viewId == R.id.pushSwitch){
            APPSetting.get().setCanPush(false);
            setEnabledAlpha(morningPushSwitch,false);
            setEnabledAlpha(nightPushSwitch,false);
            setEnabledAlpha(warningSwitch,false);
            morningTimeView.setEnabled(false);
            nightTimeView.setEnabled(false);
        }else if(viewId == R.id.morningPushSwitch){
            APPSetting.get().setMorningPush(false);
            morningTimeView.setEnabled(false);
        }else if(viewId == R.id.nightPushSwitch){
            APPSetting.get().setNightPush(false);
            nightTimeView.setEnabled(false);
        }else if(viewId == R.id.warningSwitch){
            APPSetting.get().setCanWarning(false);
        }
    }




    /**
     * Unlike initData, this shows the morning and night switches as off whenever push is off,
     * whatever is stored for them. It also leaves the enabled state and alpha of the dependent
     * views untouched.
     */
    @Override
    public void refreshView() {

        fahrenheitsSwitch.setState(APPSetting.get().getShowFahren());

        boolean canPush = APPSetting.get().getCanPush();
        pushSwitch.setState(canPush);
        if(!canPush){
            morningPushSwitch.setState(false);
            nightPushSwitch.setState(false);
        }else{
            morningPushSwitch.setState(APPSetting.get().getMorningPush());
            nightPushSwitch.setState(APPSetting.get().getNightPush());
        }
        warningSwitch.setState(APPSetting.get().getCanWarning());

        morningTimeView.setText(APPSetting.get().getMorningTime());
        nightTimeView.setText(APPSetting.get().getNightTime());
    }


    /**
     * A null result shows no toast at all; otherwise isOK picks the success or failure message.
     */
    @Override
    public void submitSettingStatus(Hotgid hotgid) {
        if(hotgid!= null){
            if(hotgid.isOK()){
                toast("设置信息保存成功!");

            }else{
                toast("设置信息保存失败!");
            }
        }
    }

    /**
     * Delegates to recallNotice on NoticeConfigManager's shared instance; nothing inside this
     * class calls it.
     */
    public void closedSettingPager() {
        NoticeConfigManager.sharedInstance().recallNotice();
    }

    /**
     * Null-safe helper that pairs the enabled state with opacity: fully opaque when enabled, 0.6
     * when disabled.
     */
    private void setEnabledAlpha(View view,boolean isEnabled){
        if(view != null){
            view.setEnabled(isEnabled);
            view.setAlpha(isEnabled?1.0f:0.6f);
        }
    }
}
