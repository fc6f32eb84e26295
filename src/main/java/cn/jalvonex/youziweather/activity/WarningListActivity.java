/*
 * Shows weather warnings as swipeable WarningFragment pages over a blurred city background, with a
 * row of dots marking the current page. The launching intent picks the source: WarningType 1
 * carries a single warning id, which WarningPresenter looks up and returns through
 * updateWarningInfo. Any other type carries a serialized list under WeatherWarningList, which
 * setWarningData turns into pages at once. A page change listener keeps the dots in step with the
 * pager.
 */
package cn.jalvonex.youziweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.activity.SuperActivity;
import cn.jalvonex.basiclibrary.adapter.EasyPagerAdapter;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.contract.presenter.IWarningContract;
import cn.jalvonex.youziweather.contract.presenter.WarningPresenter;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;
import cn.jalvonex.youziweather.entity.WeatherWarning;
import cn.jalvonex.youziweather.fragment.WarningFragment;
import cn.jalvonex.youziweather.selfview.BlurredView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class WarningListActivity extends SuperActivity implements IWarningContract.IWarningView {

    private View topView;
    private Toolbar toolbar;
    private TextView titleView;
    private BlurredView blurredView;

    private ViewPager alert_viewpager;
    private LinearLayout warning_dot;
    /**
     * One dot per page, in page order; null until pages are built, which the page listener checks.
     */
    private ImageView[] dotView;

    private EasyPagerAdapter easyPagerAdapter;
    private ArrayList<WeatherWarning> warningData;
    private WarningPresenter warningPresenter;


    private String warningId;
    /**
     * True only between onResume and onPause; used to skip the error toast when the screen is not
     * in front.
     */
    private boolean isResumed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        blurredView = null;
        if (warningPresenter != null) {
            warningPresenter.release();
        }
        warningPresenter = null;
        alert_viewpager.removeAllViews();
        alert_viewpager = null;
        warning_dot.removeAllViews();
        warning_dot = null;
        dotView = null;
        if (easyPagerAdapter != null) {
            easyPagerAdapter.clear();
        }
        easyPagerAdapter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        topView = findView(R.id.topView);
        toolbar = findView(R.id.toolbar);
        titleView = findView(R.id.titleView);
        blurredView = findView(R.id.blurredView);
        warning_dot = findView(R.id.warning_dot);

        ImmersionBar.with(this)
                .statusBarColorTransform(R.color.black)
                .navigationBarColorTransform(R.color.transparent)
                .addViewSupportTransformColor(toolbar)
                .statusBarView(R.id.topView)
                .barAlpha(0.4f)
                .init();

        titleView.setText("天气预警");
        blurredView.setBlurredLevel(100);


        WCity city = WCityManager.get().getCurrentCity();

        // The default is read first so that a null city still gets a background; the blurred image
        // is built from this resource id.
        int backgroundId = BackgroundManager.getBackground();

        if (city != null) {

            // 根据城市获取背景图片Id
            backgroundId = city.getBackgroundId();

            if (backgroundId == 0) {
                // 城市没有背景图片时使用默认背景
                backgroundId = BackgroundManager.getBackground();
            }
        }

        blurredView.setBlurredImg(getResources().getDrawable(backgroundId));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alert_viewpager = findView(R.id.alert_viewpager);

        easyPagerAdapter = new EasyPagerAdapter(getSupportFragmentManager());
        // Bound while still empty; setWarningData or updateWarningInfo fills the adapter later and
        // binds it again.
        easyPagerAdapter.viewPager(alert_viewpager);

        alert_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fills only the dot at the selected position; for example, selecting page 1 of 3
                // fills dot 1 and empties dots 0 and 2.
                if (dotView != null) {
                    for (int i = 0; i < dotView.length; i++) {
                        if (position == i) {
                            dotView[i].setImageResource(R.drawable.shape_warning_dot);
                        } else {
                            dotView[i].setImageResource(R.drawable.shape_warning_dot_no);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        warningPresenter = new WarningPresenter(this);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, so any launch without it takes the list branch.
        int warningType = intent.getIntExtra("WarningType", 0);
        if (warningType == 1) {
            warningId = intent.getStringExtra("XGPushContent");
            // An empty id starts no lookup, leaving the pager and dots empty.
            if (!TextUtils.isEmpty(warningId)) {
                warningPresenter.getWarningInfo(warningId);
            }
        } else {
            // The extra must be an ArrayList of WeatherWarning, or the cast throws; a missing
            // extra gives null and an empty screen.
            warningData = (ArrayList<WeatherWarning>) intent.getSerializableExtra("WeatherWarningList");
            setWarningData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    public void setWarningData() {
        // A null or empty list builds nothing. Otherwise dots and fragments are made in the same
        // loop so dot i belongs to page i, and dot 0 starts filled because the pager opens on page
        // 0.
        if (warningData != null && warningData.size() > 0) {
            //warning_dot
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(15, 0, 15, 0);

            dotView = new ImageView[warningData.size()];
            // Earlier pages are removed before the list is added again.
            easyPagerAdapter.clear();

            for (int i = 0; i < warningData.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(mParams);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.shape_warning_dot);
                } else {
                    imageView.setImageResource(R.drawable.shape_warning_dot_no);
                }
                dotView[i] = imageView;
                warning_dot.addView(imageView);

                // Each fragment receives its warning as the WeatherWarning argument.
                easyPagerAdapter.add(new WarningFragment())
                        .args().put("WeatherWarning", warningData.get(i)).to();
            }

            // Binding again and notifying make the pager show the newly added pages.
            easyPagerAdapter.viewPager(alert_viewpager);
            easyPagerAdapter.notifyAdapter();
        }
    }

    @Override
    public void updateWarningList(int code, WarningList warningList) {

    }

    @Override
    public void updateWarningInfo(int code, WarningInfo warningInfo) {
        // OK produces a single page with one highlighted dot.
        if (OK == code) {
            dotView = new ImageView[1];
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(15, 0, 15, 0);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(R.drawable.shape_warning_dot);
            dotView[0] = imageView;
            warning_dot.addView(imageView);
            // The fetched warning goes under the same WeatherWarning key as in the list branch, so
            // WarningFragment receives both sources the same way.
            easyPagerAdapter.add(new WarningFragment())
                    .args().put("WeatherWarning", warningInfo.getWarning()).to();
            easyPagerAdapter.viewPager(alert_viewpager);
        } else {
            // A failure that arrives while the screen is paused shows no toast.
            if(isResumed) {
                toast("暂无预警信息！");
            }
        }
    }
}
