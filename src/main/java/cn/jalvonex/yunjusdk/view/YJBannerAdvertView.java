/*
 * Shows a rotating banner advert in two stacked image views, cross-fading each newly downloaded
 * image over the previous one. loadAdvertSource starts a repeating timer at a default period, and
 * each expiry reloads the advert and restarts the timer. onUpdateAdvertSource adopts the advert's
 * bannerCycle as the new period when it is non-zero and different. On first global layout the
 * container and both images are sized from the view, with a 32:5 height when the height is
 * wrap-content.
 */
package cn.jalvonex.yunjusdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalvonex.yunjusdk.R;
import cn.jalvonex.yunjusdk.YJBasicAdvertView;
import cn.jalvonex.yunjusdk.entity.Advert;
import cn.jalvonex.yunjusdk.helper.d;

public class YJBannerAdvertView extends YJBasicAdvertView {
	
	/**
	 * Id passed to startAdvertTimer; this view runs only this one timer.
	 */
	public static final int TIMER_1 = 0x01;
	/**
	 * Default refresh period, reapplied on every loadAdvertSource until an advert's bannerCycle
	 * replaces it.
	 */
	private static final int REFRESH_TIME = 10;

	private int refreshTime;
	/**
	 * Flips after each successful download: false puts the next bitmap in frontImageView, true
	 * puts it in nextImageView.
	 */
	private boolean isNextImage = false;
	private ImageView frontImageView;
	private ImageView nextImageView;
	private AlphaAnimation alphaIn;
	private AlphaAnimation alphaOut;
	/**
	 * Ensures onGlobalLayout posts its sizing runnable once per view instance.
	 */
	private boolean isSettingLayouted = false;


	public YJBannerAdvertView(Context context) {
		super(context);
	}

	public YJBannerAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YJBannerAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Built lazily and reused for every swap: fades from half to full opacity over 500 ms, and
	 * fillAfter keeps the end state.
	 */
	private AlphaAnimation getAlphaIn(){
		if(null == alphaIn){
			alphaIn = new AlphaAnimation(0.5f, 1.0f);
			alphaIn.setFillAfter(true);
			alphaIn.setDuration(500);
		}
		return alphaIn;
	}
	
	/**
	 * Fades fully out over 500 ms, and fillAfter keeps the outgoing view hidden under the incoming
	 * one.
	 */
	private AlphaAnimation getAlphaOut(){
		if(null == alphaOut){
			alphaOut = new AlphaAnimation(1.0f, 0.0f);
			alphaOut.setFillAfter(true);
			alphaOut.setDuration(500);
		}
		return alphaOut;
	}
	
	/**
	 * Does nothing when the view or its params are null; the cast expects the image views to sit
	 * in a FrameLayout.
	 */
	private void setImageLayoutParams(ImageView imageView, int width, int height){
		if(null != imageView){
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			if(null != layoutParams){
				layoutParams.width = width;
				layoutParams.height = height;
				imageView.setLayoutParams(layoutParams);
			}
		}
	}
	
	@Override
	protected int bindLayoutId(){
		adType = 0;
		adSizeId = 10;
		return R.layout.selfview_advert_banner;
	}
	
	@Override
	protected void setChildViewAttrbute(int parentWidth, int parentHeight, TypedArray attrs) {
		this.setContainerLayoutParams(parentWidth, parentHeight);
	}

	@Override
	protected void onUpdateAdvertSource(Advert advertSource){
		this.advertSource = advertSource;
		if(Advert.hasBanner(this.advertSource)){
			displayImageWithUrl(this.advertSource.banner.imageUrl);
			int cycleSpacing = this.advertSource.bannerCycle;
			// A zero cycle keeps the current period, and an unchanged one avoids restarting the
			// timer; e.g. refreshTime 10 with bannerCycle 30 restarts the timer at 30.
			if(cycleSpacing != 0 && refreshTime != cycleSpacing){
				refreshTime = cycleSpacing;
				startAdvertTimer(refreshTime, TIMER_1);
			}
		}else{
			this.publishLoadAdvertEvent(false);
		}
	}
	
	@Override
	protected void initAdvertChildView() {
		this.frontImageView = (ImageView) this.container.findViewById(R.id.frontImageView);
		this.nextImageView = (ImageView) this.container.findViewById(R.id.nextImageView);
	}
	
	public void initAdvertSize(int width, int height){
		// Takes effect only before the base class marks the view initialized; later calls change
		// nothing.
		if(!isInitialized){
			setImageLayoutParams(frontImageView, width, height);
			setImageLayoutParams(nextImageView, width, height);
		}
	}

	@Override
	public void loadAdvertSource() {
		super.loadAdvertSource();
		// Each explicit load resets the period to the default, dropping any earlier bannerCycle.
		refreshTime = REFRESH_TIME;
		startAdvertTimer(refreshTime, TIMER_1);
	}
	
	@Override
	protected void onAdvertTimerFinished(int timerId) {
		// Reloading resets refreshTime and starts the timer, and the next line starts it again
		// with whatever refreshTime holds by then.
		loadAdvertSource();
		startAdvertTimer(refreshTime, TIMER_1);
	}
	
	@Override
	public void onGlobalLayout() {
		if(!isSettingLayouted){
			isSettingLayouted = true;
			// Posted so getWidth and getHeight are read after layout has produced real sizes.
			this.post(new Runnable(){
				@Override
				public void run() {
					int containerWidth = getWidth();
					int containerHeight = getHeight();
					if(heightWrapContent == ViewGroup.LayoutParams.WRAP_CONTENT){
						// 32:5 ratio with integer division; a width of 720 gives a height of 112.
						containerHeight = containerWidth * 5 / 32;
					}
					YJBannerAdvertView.this.setContainerLayoutParams(containerWidth, containerHeight);
					YJBannerAdvertView.this.setImageLayoutParams(frontImageView, containerWidth, containerHeight);
					YJBannerAdvertView.this.setImageLayoutParams(nextImageView, containerWidth, containerHeight);
				} 
			});
		}
	}
	
	@Override
	public void destory() {
		super.destory();
		// Ends the refresh cycle. The cached animations are cancelled and cleared, so the getters
		// would rebuild them on next use.
		stopAdvertTimer();
		if (alphaOut != null) {    
			alphaOut.cancel();    
			alphaOut = null;    
		}
		if (alphaIn != null) {    
			alphaIn.cancel();    
			alphaIn = null;    
		} 
	}
	
	protected void displayImageWithUrl(String imageUrl){
		d.a(imageUrl, new d.c() {
			
			@Override
			public void setBitmap(Bitmap bitmap) {
				// A missing bitmap or a missing image view reports a failed load and leaves both
				// views unchanged.
				if(null != bitmap && null != nextImageView && null != frontImageView){
					setLoadFinishedWithResource(true);
					// Fills the view that is currently faded out, then fades it in over the other
					// one.
					if(isNextImage){
						isNextImage = false;
						nextImageView.setImageBitmap(bitmap);
						frontImageView.startAnimation(getAlphaOut());
						nextImageView.startAnimation(getAlphaIn());
					}else{
						isNextImage = true;
						frontImageView.setImageBitmap(bitmap);
						nextImageView.startAnimation(getAlphaOut());
						frontImageView.startAnimation(getAlphaIn());
					}
					publishLoadAdvertEvent(true);
				}else{
					publishLoadAdvertEvent(false);
				}
			}
			
		});
	}
	
}
