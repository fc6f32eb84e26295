package cn.jalvonex.youziweather.selfview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

/**
 * 这是一个可以设置可用的选项的TimePickerDialog dialog
 */
public class SelectTimePickDialog extends TimePickerDialog {
    /**
     * Kept here because onClick is overridden and sends the mapped time itself.
     */
    final TimePickerDialog.OnTimeSetListener mCallback;

    private String[] strings;
    private String[] stringHours;

    /**
     * @param stringHours  小时选择项的文本
     * @param strings      分钟选择项的文本
     */
    public SelectTimePickDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                boolean is24HourView, String[] stringHours, String[] strings) {
        // hourOfDay and minute are the initial values passed to the platform dialog.
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        mCallback = callBack;
        this.stringHours = stringHours;
        this.strings = strings;
    }

    TimePicker mTimePicker;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button sets the time. mTimePicker stays null when the reflective lookup
        // in onCreate fails; the click then does nothing.
        if (which == BUTTON_POSITIVE && mCallback != null && mTimePicker != null) {
            // clearFocus commits any value still being typed into a picker before it is read.
            mTimePicker.clearFocus();
            // 分钟选择项的下标为1时表示30分，否则为0分
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute() == 1 ? 30 : 0);
        }
    }

    /**
     * 通过反射取得系统TimePicker中的小时和分钟NumberPicker，替换其显示的选项
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<?> classForID = Class.forName("com.android.internal.R$id");
            mTimePicker = ((TimePicker) findViewById(classForID.getField("timePicker").getInt(null)));
            // Set before the spinners are replaced. In 24-hour mode, with the hour range set to
            // 0..stringHours.length-1, getCurrentHour returns an index into stringHours as it is.
            mTimePicker.setIs24HourView(true);

            Field m = classForID.getField("minute");
            NumberPicker mMinuteSpinner;
            Field h = classForID.getField("hour");

            NumberPicker mHourSpinner = (NumberPicker) mTimePicker.findViewById(h.getInt(null));
            if (mHourSpinner != null) {
                mHourSpinner.setMinValue(0);
                // Min 0 and max length-1 make each picker value an index into its label array. An
                // empty array gives max -1.
                mHourSpinner.setMaxValue(stringHours.length - 1);
                mHourSpinner.setDisplayedValues(stringHours);
            }
            mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(m.getInt(null));
            if (mMinuteSpinner != null) {
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue(strings.length - 1);
                mMinuteSpinner.setDisplayedValues(strings);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
