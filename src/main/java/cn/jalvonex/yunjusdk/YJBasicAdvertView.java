package cn.jalvonex.yunjusdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.jalvonex.yunjusdk.entity.Advert;

/**
 * Base for advert views: it inflates the child layout, reads the XML size attributes and hands
 * loading, clicks and timers to the processor.
 */
public abstract class YJBasicAdvertView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    protected int adSizeId;
    protected int adType;
    protected Advert advertSource;
    protected View container;
    /**
     * -2 is wrap_content; it is replaced by the height given in XML when there is one.
     */
    protected int heightWrapContent = -2;
    protected boolean isInitialized;
    protected boolean isLoadFinishedWithResource;
    protected OnLoadAdvertListener loadAdvertListener;
    protected c processor;

    protected abstract int bindLayoutId();

    protected abstract void initAdvertChildView();

    protected abstract void setChildViewAttrbute(int i, int i2, TypedArray typedArray);

    public YJBasicAdvertView(Context context) {
        super(context);
        // Only this constructor clears the flag explicitly; without attributes it stays false
        // because no child attributes are applied.
        isInitialized = false;
        initAdvertView(null, 0);
    }

    public YJBasicAdvertView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAdvertView(attributeSet, 0);
    }

    public YJBasicAdvertView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAdvertView(attributeSet, i);
    }

    private void initAdvertView(AttributeSet attributeSet, int i) {
        processor = new c(this);

        // The layout id comes from the subclass, so bindLayoutId must not rely on subclass fields,
        // which are not yet set while the super constructor runs.
        container = inflate(getContext(), bindLayoutId(), null);
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initAdvertChildView();

        addView(container);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.YJAdvertView, i, 0);
            try {
                // A missing width counts as -1 (match_parent) and a missing height as -2
                // (wrap_content).
                int layoutDimension = obtainStyledAttributes.getLayoutDimension(R.styleable.YJAdvertView_android_layout_width, -1);
                int layoutDimension2 = obtainStyledAttributes.getLayoutDimension(R.styleable.YJAdvertView_android_layout_height, -2);
                heightWrapContent = layoutDimension2;
                // The flag is true only after the subclass has applied its attributes; if that
                // throws, it stays false and the array is still recycled.
                isInitialized = false;
                setChildViewAttrbute(layoutDimension, layoutDimension2, obtainStyledAttributes);
                isInitialized = true;
            } finally {
                obtainStyledAttributes.recycle();
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTouch();
            }
        });
    }

    /**
     * Stops the processor's work; SplashActivity clears its listener before calling this.
     */
    public void destory() {
        if (processor != null) {
            processor.b();
        }
    }

    protected void handleTouch() {
        // Clicks are ignored until an advert has loaded with its resource.
        if (advertSource != null && isLoadFinishedWithResource && processor != null) {
            processor.a(getContext(), advertSource);
        }
    }

    public void loadAdvertSource() {
        if (processor != null) {
            processor.a(adType, adSizeId);
        }
    }

    /**
     * Empty hooks that subclasses override to react to timer ticks and timer end.
     */
    protected void onAdvertTimerFinished(int i) {
    }


    public void onGlobalLayout() {
    }

    protected void onUpdateAdvertTimer(int i, int i2) {
    }

    protected abstract void onUpdateAdvertSource(Advert advert);

    protected void publishLoadAdvertEvent(boolean z) {
        if (loadAdvertListener != null) {
            loadAdvertListener.onLoadAdvert(z);
        }
    }

    protected void setContainerLayoutParams(int i, int i2) {
        // Nothing changes until the container has been attached and has layout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = i;
            layoutParams.height = i2;
            container.setLayoutParams(layoutParams);
        }
    }

    protected void setLoadFinishedWithResource(boolean z) {
        isLoadFinishedWithResource = z;
    }

    public void setOnLoadAdvertListener(OnLoadAdvertListener onLoadAdvertListener) {
        loadAdvertListener = onLoadAdvertListener;
    }

    protected void startAdvertTimer(int i, int i2) {
        if (processor != null) {
            processor.b(i, i2);
        }
    }

    protected void stopAdvertTimer() {
        if (processor != null) {
            processor.c();
        }
    }
}
