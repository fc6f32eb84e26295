/*
 * Lays out and fills a feed-style advert: an image kept at a 2:1 width-to-height ratio plus an
 * optional title bar above or below it. Sizing comes either from initAdvertSize or, if that was
 * not called first, from the measured size in the first global layout pass; both paths go through
 * setStreamAdvertAttributte, which sets the container, image and title params together.
 * loadAdvertSource asks the processor using the adType and adSizeId set in bindLayoutId and the
 * tagId. The result reaches onUpdateAdvertSource, which downloads the image and publishes a
 * success or failure event.
 */
package cn.jalvonex.yunjusdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvonex.yunjusdk.R;
import cn.jalvonex.yunjusdk.YJBasicAdvertView;
import cn.jalvonex.yunjusdk.entity.Advert;
import cn.jalvonex.yunjusdk.helper.d;

/**
 * 信息流广告 广告位之一
 */
public final class YJStreamAdvertView extends YJBasicAdvertView {

    /** 标题 位于广告图之上 */
    public static final int TITLE_TOP      = 0x01;
    /** 标题 位于广告之下 */
    public static final int TITLE_BOTTOM   = 0x02;

    private ImageView imageView;
    private TextView adTitleView;
    private int tagId;
    private int titleHeight;
    private int titlePlace;
    /**
     * Set by initAdvertSize or the first onGlobalLayout, so the measured-size pass runs at most
     * once and never overrides an explicit size.
     */
    private boolean isSettingLayouted = false;

    public YJStreamAdvertView(Context context) {
        super(context);
    }

    public YJStreamAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YJStreamAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setImageLayoutParams(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (lp != null) {
            // With a title, the image sits on the side away from it; with no title it is
            // top-centred.
            lp.gravity = titleHeight > 0 ? titlePlace == TITLE_BOTTOM ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.width = width;
            lp.height = height;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * 设置自身大小
     * @param widthimpl 广告块宽度
     * @param height 广告高度
     */
    private void setStreamAdvertAttributte(int widthimpl, int height) {
        // Image height is always widthimpl/2; any extra height goes to the title. Example: width
        // 600, height 400 leaves 100; a titleHeight of 150 shrinks to 100, while a titleHeight of
        // 60 trims height to 360.
        int titleheight = 0;
        if (height > widthimpl/2) {
            titleheight = height - widthimpl/2;
            if (titleheight < titleHeight) {//标题栏超出
                // This overwrites the field, so later sizing calls start from the reduced title
                // height.
                titleHeight = titleheight;
            } else {//标题栏未超出
                height = widthimpl / 2 + titleHeight;
            }
        } else {
            titleHeight = 0;
        }
        setContainerLayoutParams(widthimpl, height);
        setImageLayoutParams(widthimpl, widthimpl / 2);
        setTitleLayoutParams(widthimpl, titleHeight);
    }

    private void setTitleLayoutParams(int width, int height) {
        // Reads the field, not the height argument, so a title sized to zero is hidden entirely.
        if ( titleHeight <= 0) { adTitleView.setVisibility(View.GONE); } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adTitleView.getLayoutParams();
            if (lp != null) {
                lp.gravity = titlePlace == TITLE_TOP ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.LEFT;
                lp.width = width;
                lp.height = height;
                // setPadding takes pixels, so this inset does not scale with screen density.
                adTitleView.setPadding(36, 0, 36, 0);//左右padding为36
                adTitleView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected int bindLayoutId() {
        // These values feed processor.a in loadAdvertSource.
        adType = 3;
        adSizeId = 13;
        return R.layout.selfview_advert_scream;
    }

    /**
     * 显示信息流广告
     * @param imageUrl 广告图地址
     */
    protected void displayImageWithUrl(String imageUrl) {
        d.a(imageUrl, new d.c() {
            @Override
            public void setBitmap(Bitmap bitmap) {
                if ( imageView != null && bitmap != null ) {
                    setLoadFinishedWithResource(true);
                    imageView.setImageBitmap(bitmap);
                    // A title with no height stays GONE.
                    if ( adTitleView != null && titleHeight > 0 ) {
                        adTitleView.setVisibility(View.VISIBLE);
                        adTitleView.setText(Advert.getStreamTitle(advertSource));
                    }
                    publishLoadAdvertEvent(true);
                } else {
                    // INVISIBLE rather than GONE keeps the title's space reserved after a failed
                    // download.
                    if ( adTitleView != null ) {
                        adTitleView.setVisibility(View.INVISIBLE);
                    }
                    publishLoadAdvertEvent(false);
                }
            }
        });
    }

    @Override
    protected void initAdvertChildView() {
        // The listener triggers onGlobalLayout, which sizes the view from its measured bounds
        // unless initAdvertSize ran first.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView = (ImageView) container.findViewById(R.id.imageView);
        adTitleView = (TextView) container.findViewById(R.id.adTitleView);
    }

    /**
     * 初始化广告位宽高
     * @param width 广告块宽度
     * @param titleHeight 广告标题高度
     * @param titlePlace 标题栏位置 {@link #TITLE_BOTTOM}; {@link #TITLE_TOP}
     * @param tagId 流 标签
     */
    public void initAdvertSize(int width,int titleHeight,int titlePlace,int tagId) {
        this.tagId = tagId;
        // Any value other than TITLE_TOP falls back to TITLE_BOTTOM; negative sizes are clamped to
        // zero. Example: width 600 and titleHeight 80 request a height of 380.
        this.titlePlace = titlePlace == TITLE_TOP ?  TITLE_TOP : TITLE_BOTTOM;
        this.titleHeight = titleHeight < 0 ? 0 : titleHeight ;
        width = width < 0 ? 0 : width ;
        setStreamAdvertAttributte(width, width/2 + this.titleHeight);
        isSettingLayouted = true;
    }

    @Override
    public void loadAdvertSource() {
        if ( processor!=null ) {
            processor.a(adType, adSizeId, tagId);
        }
    }

    @Override
    public void onGlobalLayout() {
        if ( !isSettingLayouted ) {//只有未设置宽高才处理
            isSettingLayouted = true;
            // Posting defers the read until after layout, so getWidth and getHeight return
            // measured values.
            this.post(new Runnable() {
                @Override
                public void run() {
                    int widthimpl = getWidth(), height = getHeight();
                    // With wrap_content the height is derived from the width, as in
                    // initAdvertSize.
                    if ( heightWrapContent == ViewGroup.LayoutParams.WRAP_CONTENT ) {
                        height = widthimpl/2 + titleHeight;
                    }
                    setStreamAdvertAttributte(widthimpl, height);
                }
            });
        }
    }

    @Override
    protected void onUpdateAdvertSource(Advert advert) {
        advertSource = advert;
        // Without stream data no image is requested, and listeners are told the load failed.
        if ( Advert.hasStream(advertSource) ) {
            displayImageWithUrl(advertSource.stream.imageUrl);
        } else {
            publishLoadAdvertEvent(false);
        }
    }

    public void refreshAdvert() {
        // Reloads only when nothing is loaded yet or the image never finished loading.
        if ( advertSource == null || !isLoadFinishedWithResource ) {
            loadAdvertSource();
        }
    }

    @Override
    protected void setChildViewAttrbute(int widthimpl,int height,TypedArray typed) {
        setContainerLayoutParams(widthimpl, height);
        // getLayoutDimension also accepts match_parent or wrap_content, which yield negative
        // values.
        titleHeight = typed.getLayoutDimension(R.styleable.YJAdvertView_titleHeight,0); //标题栏高度
        titlePlace = typed.getInt(R.styleable.YJAdvertView_titlePlace,TITLE_TOP);

    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
