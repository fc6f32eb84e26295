/*
 * Shows a single banner advert loaded on demand, fading each new image in over the previous one in
 * two stacked image views. It runs no timer: a new advert comes only through refreshAdvert or
 * loadAdvertSource. Every sizing path gives the images the container width and a 32:5 height. On
 * first layout, a container with a wrap-content height takes that same height. Each bitmap goes
 * into the view chosen by isNextImage, which flips after every successful download.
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

public class YJStaticBannerView extends YJBasicAdvertView {
	
	/**
	 * False sends the next bitmap to frontImageView, true sends it to nextImageView.
	 */
	private boolean isNextImage = false;
	private ImageView frontImageView;
	private ImageView nextImageView;
	private AlphaAnimation alphaIn;
	private AlphaAnimation alphaOut;
	/**
	 * Makes onGlobalLayout post its sizing runnable only once.
	 */
	private boolean isSettingLayouted = false;


	public YJStaticBannerView(Context context) {
		super(context);
	}

	public YJStaticBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YJStaticBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Reused across swaps: rises from half to full opacity over 500 ms and keeps the end state.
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
	 * Falls from full to zero opacity over 500 ms; fillAfter keeps the outgoing view hidden.
	 */
	private AlphaAnimation getAlphaOut(){
		if(null == alphaOut){
			alphaOut = new AlphaAnimation(1.0f, 0.0f);
			alphaOut.setFillAfter(true);
			alphaOut.setDuration(500);
		}
		return alphaOut;
	}
	
	// The image height always follows the width (32:5); the passed height is ignored.
	private void setImageLayoutParams(ImageView imageView, int containerWidth, int containerHeight){
		if(null != imageView){
			FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			if(null != imageLayoutParams){
				// Integer division rounds down: a width of 1080 gives 168.
				int imageHeight = containerWidth * 5 / 32;
				imageLayoutParams.width = containerWidth;
				imageLayoutParams.height = imageHeight;
				imageView.setLayoutParams(imageLayoutParams);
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
		// The container takes the parent's size as given, while the images take only its width.
		this.setContainerLayoutParams(parentWidth, parentHeight);
		this.setImageLayoutParams(frontImageView, parentWidth, parentHeight);
		this.setImageLayoutParams(nextImageView, parentWidth, parentHeight);
	}

	@Override
	protected void onUpdateAdvertSource(Advert advertSource){
		this.advertSource = advertSource;
		if(Advert.hasBanner(this.advertSource)){
			displayImageWithUrl(this.advertSource.banner.imageUrl);
		}else{
			this.publishLoadAdvertEvent(false);
		}
	}
	
	@Override
	protected void initAdvertChildView() {
		this.frontImageView = (ImageView) this.container.findViewById(R.id.frontImageView);
		this.nextImageView = (ImageView) this.container.findViewById(R.id.nextImageView);
	}
	
	/**
	 * Resizes at any time, with no check on whether the view is initialized.
	 */
	public void initAdvertSize(int width, int height){
		this.setContainerLayoutParams(width, height);
		this.setImageLayoutParams(frontImageView, width, height);
		this.setImageLayoutParams(nextImageView, width, height);
	}

	public void refreshAdvert() {
		loadAdvertSource();
	}
	
	@Override
	public void onGlobalLayout() {
		if(!isSettingLayouted){
			isSettingLayouted = true;
			// Deferred with post so the view's laid-out width and height are available.
			this.post(new Runnable(){
				@Override
				public void run() {
					int containerWidth = getWidth();
					int containerHeight = getHeight();
					// With wrap-content, the container height matches the images' 32:5 height;
					// e.g. a width of 640 gives 100.
					if(heightWrapContent == ViewGroup.LayoutParams.WRAP_CONTENT){
						containerHeight = containerWidth * 5 / 32;
					}
					YJStaticBannerView.this.setContainerLayoutParams(containerWidth, containerHeight);
					YJStaticBannerView.this.setImageLayoutParams(frontImageView, containerWidth, containerHeight);
					YJStaticBannerView.this.setImageLayoutParams(nextImageView, containerWidth, containerHeight);
				} 
			});
		}
	}
	
	@Override
	public void destory() {
		super.destory();
		// The cancelled animations are cleared, so the getters would build new ones if a bitmap
		// arrives later.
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
				// Any missing bitmap or view reports a failed load. Otherwise the loaded flag is
				// set before the swap and success is published after it.
				if(null != bitmap && null != nextImageView && null != frontImageView){
					setLoadFinishedWithResource(true);
					// Fills the hidden view and fades it in while the other fades out.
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
