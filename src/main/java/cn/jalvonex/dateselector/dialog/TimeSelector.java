/*
 * Builds its dialog lazily on the first show after setWheelItemList, which must have been called
 * with both lists, and reuses it until the lists change. show clamps the rows into range and
 * records setTimeType; the sure button reads both wheels and that type when pressed.
 */
package cn.jalvonex.dateselector.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A dialog with two wheels (such as hours and minutes): show opens it at the given rows, and sure
 * hands the chosen rows to the listener.
 */
public class TimeSelector {

    public interface OnClickListener {
        boolean onSure(int first, int second, int setTimeType);

        boolean onCancel();
    }

    private final Context context;
    private final OnClickListener listener;
    private List<String> firstItems;
    private List<String> secondItems;
    private AlertDialog dialog;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;
    private int setTimeType;

    public TimeSelector(Context context, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setWheelItemList(List<String> first, List<String> second) {
        firstItems = first;
        secondItems = second;
        // Dropping the dialog makes the next show rebuild the wheels from the new lists.
        dialog = null;
    }

    public void show(int firstRow, int secondRow, int setTimeType) {
        this.setTimeType = setTimeType;
        if (dialog == null) {
            build();
        }
        // Rows are clamped to the list, so row 30 on 24 items gives 23 and row -1 gives 0.
        firstWheel.setValue(Math.max(0, Math.min(firstRow, firstItems.size() - 1)));
        secondWheel.setValue(Math.max(0, Math.min(secondRow, secondItems.size() - 1)));
        dialog.show();
    }

    private void build() {
        firstWheel = wheel(firstItems);
        secondWheel = wheel(secondItems);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(firstWheel);
        wheels.addView(secondWheel);
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads setTimeType at click time, so a reused dialog reports the type of
                        // the latest show; the listener's return value is ignored.
                        listener.onSure(firstWheel.getValue(), secondWheel.getValue(), setTimeType);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    private NumberPicker wheel(List<String> items) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // Values run from 0 to size-1, so each value is the index into items, and that index is
        // what the listener receives.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        // Wrapping lets the wheel roll from the last item back to the first.
        picker.setWrapSelectorWheel(true);
        return picker;
    }
}
