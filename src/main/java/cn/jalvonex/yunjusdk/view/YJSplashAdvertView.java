/*
 * Shows a full-screen splash advert and reports its end through OnSplashAdvertListener with a
 * boolean. loadAdvertSource starts a 3-second TIMER_1 whose ticks record elapsed seconds in
 * overplusTimeout. When the advert data arrives, what is left of its timeout runs as TIMER_2 while
 * the image downloads. A bitmap that arrives in time is shown, and TIMER_3 runs for the advert's
 * duration before the splash finishes with true. Timeouts, missing data or a failed download
 * finish with false. Static fields of c, read at the start of loadAdvertSource and written after
 * each outcome, carry state from one splash to the next.
 */
package cn.jalvonex.yunjusdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalvonex.yunjusdk.OnSplashAdvertListener;
import cn.jalvonex.yunjusdk.R;
import cn.jalvonex.yunjusdk.YJBasicAdvertView;
import cn.jalvonex.yunjusdk.a_2;
import cn.jalvonex.yunjusdk.c;
import cn.jalvonex.yunjusdk.entity.Advert;
import cn.jalvonex.yunjusdk.helper.MyLog;
import cn.jalvonex.yunjusdk.helper.d;
import cn.jalvonex.yunjusdk.helper.k;

public class YJSplashAdvertView extends YJBasicAdvertView {

	public static final int AD_SIZE_720X1280 = 14;
	/**
	 * TIMER_1 times the wait for advert data, TIMER_2 the remaining time for the image download,
	 * and TIMER_3 the display duration.
	 */
	public static final int TIMER_1 = 0x01;
	public static final int TIMER_2 = 0x02;
	public static final int TIMER_3 = 0x03;
	
	private OnSplashAdvertListener advertListener;
	private Button skipView;
	private ImageView imageView;
	/**
	 * Set when TIMER_2 fires, so a late download callback does not finish the already finished
	 * splash a second time.
	 */
	private boolean isDownloadTimeout = false;
	/**
	 * Seconds from the latest tick of any timer other than TIMER_3; subtracted from the advert's
	 * timeout to get the time that remains.
	 */
	private volatile int overplusTimeout = 0;
	
	
	public YJSplashAdvertView(Context context) {
		super(context);
	}
	
	public YJSplashAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YJSplashAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnSplashAdvertListener(OnSplashAdvertListener splashAdvertListener){
		this.advertListener = splashAdvertListener;
	}
	
	/**
	 * Stops the timers and tears the view down. Used on every ending path except a click-through,
	 * which only stops the timer.
	 */
	private void activeStopAdvertTimer(){
		stopAdvertTimer();
		destory();
	}
	
	private void launchScreenAdvertFinish(boolean isFinish){
		if(advertListener != null){
			advertListener.onFinishedSplashAdvert(isFinish);
		}
	}
	
	private void setImageLayoutParams(int width, int height){
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		if(null != layoutParams){
			layoutParams.width = width;
			layoutParams.height = height;
		}
	}
	
	@Override
	protected int bindLayoutId() {
		adType = 2;
		return R.layout.selfview_advert_splash;
	}

	@Override
	protected void setChildViewAttrbute(int parentWidth, int parentHeight, TypedArray attrs) {}
	
	@Override
	protected void onUpdateAdvertTimer(int second, int timerId) {
		// TIMER_3 ticks count display time, not waiting time, so they must not change the elapsed
		// count.
		if(timerId != TIMER_3){
			this.overplusTimeout = second;
		}
	}

	@Override
	protected void onUpdateAdvertSource(Advert advertSource) {
		this.advertSource = advertSource;
		if(Advert.hasBanner(this.advertSource)){
			int timeout = Advert.timeout(advertSource);
			// E.g. a timeout of 5 with 2 seconds already spent leaves 3 for the download; 0 or
			// less means the data came too late.
			int residueTimeout = timeout - overplusTimeout;
			if(residueTimeout <= 0){
				// The download still starts; with no time left, its callback stores the advert in
				// c.b instead of showing it.
				displayImageWithUrl(this.advertSource.banner.imageUrl);
				activeStopAdvertTimer();
				launchScreenAdvertFinish(false);
				MyLog.e("YJSDK", "请求广告数据已超时,跳过开屏广告");
			}else{
				displayImageWithUrl(this.advertSource.banner.imageUrl);
				startAdvertTimer(residueTimeout, TIMER_2);
				MyLog.e("YJSDK", "请求广告数据成功,开始下载广告图片");
			}
		}else{
			activeStopAdvertTimer();
			launchScreenAdvertFinish(false);
			MyLog.e("YJSDK", "没有广告数据,跳过开屏广告");
		}
	}
	
	@Override
	protected void initAdvertChildView() {
		this.imageView = (ImageView) this.container.findViewById(R.id.imageView);
		this.skipView = (Button) this.container.findViewById(R.id.skipView);
		this.skipView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyLog.e("YJSDK", "用户点击跳过按钮!");
				activeStopAdvertTimer();
				if(advertListener != null){
					advertListener.onClickSkip();
				}
			}
		});
	}
	
	/**
	 * Sizes the container and the image to the full display in pixels and records the requested
	 * size id, e.g. AD_SIZE_720X1280.
	 */
	public void initAdvertWithType(int type){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		this.setContainerLayoutParams(width, height);
		this.setImageLayoutParams(width, height);
		adSizeId = type;
	}
	
	@Override
	public void loadAdvertSource() {
		// Flags left by a previous splash decide the outcome without a request. c.d_3, set after a
		// failed download, finishes with false. c.c_3, set after a shown image, finishes with
		// true.
		if(c.d_3){
			this.launchScreenAdvertFinish(false);
		}else if(c.c_3){
			this.launchScreenAdvertFinish(true);
		}else{
			// When c.d() is true, the advert held in c.b is used directly instead of being
			// requested again.
			if(c.d()){
				this.onUpdateAdvertSource(c.b);
			}else{
				super.loadAdvertSource();
			}
			// Each load restarts the elapsed count, which TIMER_1's ticks then advance.
			this.overplusTimeout = 0;
			startAdvertTimer(3, TIMER_1);
		}
	}
	
	@Override
	protected void onAdvertTimerFinished(int timerId) {
		if(timerId == TIMER_3){
			MyLog.e("YJSDK", "开屏图显示完毕!");
			activeStopAdvertTimer();
			launchScreenAdvertFinish(true);
		}else if(timerId == TIMER_2){
			// The image missed its time: the advert is kept in c.b, c.c_3 is cleared and the
			// splash ends with false.
			isDownloadTimeout = true;
			c.b = advertSource;
			c.c_3 = false;
			activeStopAdvertTimer();
			launchScreenAdvertFinish(false);
		}
	}

	@Override
	protected void handleTouch() {
		// Taps count only once an image is shown; every click-tracking URL goes to c.a_4.a before
		// the click effect is applied.
		if(null != advertSource && isLoadFinishedWithResource){
			if(advertSource.clickTracks != null && !advertSource.clickTracks.isEmpty()){
				for(String clickTrack : advertSource.clickTracks){
					c.a_4.a(clickTrack);
				}
			}
			String mod = advertSource.clickEffect;
			if(mod != null){
				String param = advertSource.clickUrl;
				if(param != null){
					// Effect "1" opens the URL in YJWebViewActivity and "2" passes it to k.a; both
					// stop the timer and finish with true first. Any other value, or a null effect
					// or URL, only sends the click tracks.
					if(mod.equals("1")){
						this.stopAdvertTimer();
						this.launchScreenAdvertFinish(true);
						c.a(new a_2() {
							
							@Override
							public void onWebViewClose() {
								c.a(null);
							}
						});
						Intent intent = new Intent(getContext(), YJWebViewActivity.class);
						intent.putExtra("url", param);
						getContext().startActivity(intent);
					}else if(mod.equals("2")){
						this.stopAdvertTimer();
						this.launchScreenAdvertFinish(true);
						k.a(this.getContext(), param);
					}
				}
			}
		}
	}
	
	protected void displayImageWithUrl(String imageUrl){
		d.a(imageUrl, new d.c() {
			
			@Override
			public void setBitmap(Bitmap bitmap) {
				if(null != imageView && null != bitmap){
					c.d_3 = false;
					int timeout;
					// Time left is recomputed when the bitmap arrives: the advert's timeout minus
					// elapsed seconds, or 0 once TIMER_2 has fired.
					if(!isDownloadTimeout){
						int residueTimeout = Advert.timeout(advertSource);
						timeout = residueTimeout - overplusTimeout;
					}else{
						timeout = 0;
					}
					if(timeout <= 0){
						c.b = advertSource;
						c.c_3 = false;
						// After TIMER_2 the splash has already been finished and torn down.
						if(!isDownloadTimeout){
							activeStopAdvertTimer();
							launchScreenAdvertFinish(false);
						}
						MyLog.e("YJSDK", "下载图片已超时, 跳过开屏广告");
					}else{
						// Shown in time: TIMER_3 runs for the advert's duration, taps are enabled,
						// c.b is cleared, c.c_3 is set and the skip button appears.
						imageView.setImageBitmap(bitmap);
						int duration = Advert.duration(advertSource);
						System.err.println("¶YJSDK: duration: " + duration);
						startAdvertTimer(duration, TIMER_3);
						setLoadFinishedWithResource(true);
						c.b = null;
						c.c_3 = true;
						if(skipView != null){
							skipView.setVisibility(VISIBLE);
						}
						MyLog.e("YJSDK", "显示开屏图开始");
					}
					// Reset so that a later download on this view is judged on time again.
					isDownloadTimeout = false;
				}else{
					// A failed download sets both flags, so the next loadAdvertSource finishes
					// with false at once.
					c.c_3 = true;
					c.d_3 = true;
					if(!isDownloadTimeout){
						activeStopAdvertTimer();
						launchScreenAdvertFinish(false);
					}
					MyLog.e("YJSDK", "开屏图下载失败");
				}
			}
			
		});
	}
	
}
