/*
 * Shows an update prompt that opens a download URL in a browser, but no more than once per two
 * weeks. Either button stores the current time in APPSetting before dismissing, and show()
 * compares that stored time with now to decide whether to display at all. The constructor inflates
 * the layout and wires the buttons through init(), so both views must exist in that layout.
 */
package cn.jalvonex.youziweather.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.system.IntentHelper;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;

public class UpdateAppDialog extends Dialog {

    private TextView sureView, cancelView;
    private String downloadURL;

    public UpdateAppDialog(@NonNull Context context, String downloadURL) {
        super(context, R.style.CSStyleProcessDialog);
        this.downloadURL = downloadURL;
        // Inflated with no parent, then set as the whole dialog content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);
        sureView = (TextView) view.findViewById(R.id.sureView);
        cancelView = (TextView) view.findViewById(R.id.cancelView);
        setContentView(view);
        init();

    }

    private void init() {
        setTitle("更新提醒");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the time on both buttons means accepting or declining each starts a
                // new two-week quiet period.
                APPSetting.get().setUpdateLasted(System.currentTimeMillis());
                // Dismisses before starting the browser activity from the dialog's context.
                dismiss();
                Intent intent = IntentHelper.getOpenBrowserIntent(downloadURL);
                getContext().startActivity(intent);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPSetting.get().setUpdateLasted(System.currentTimeMillis());
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        long lastedTime = APPSetting.get().getUpdateLasted();
        long currentTime = System.currentTimeMillis();
        // 1000 × 60 × 60 × 24 × 7 × 2 = 1,209,600,000 ms; for example, a prompt answered 10 days
        // ago gives a gap below this, so the dialog stays hidden and only a log line is written.
        long twoWeeks = 1000L * 60 * 60 * 24 * 7 * 2;
        if (currentTime - lastedTime > twoWeeks) {
            super.show();
        } else {
            Logdog.e("UpdateAppDialog-show", "两个星期后更新吧!");
            System.err.println("¶---UpdateAppDialog-show---两个星期后更新吧!");
        }
    }
}
