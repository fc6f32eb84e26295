/*
 * Base LinearLayout for advert views. Construction inflates the subclass's layout, lets the
 * subclass bind its children and, when built from XML, apply the declared size and attributes,
 * then routes clicks to handleTouch. Loading, clicks and timers are handed to a c instance built
 * with this view. The hooks onUpdateAdvertSource, onUpdateAdvertTimer, onAdvertTimerFinished and
 * onGlobalLayout are left for subclasses and are never called by this class itself. Subclasses
 * report results through publishLoadAdvertEvent and setLoadFinishedWithResource, and callers must
 * call destory when the view is no longer used.
 */
package cn.jalvonex.yunjusdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.jalvonex.yunjusdk.entity.Advert;

public abstract class YJBasicAdvertView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    protected int adSizeId;
    protected int adType;
    protected Advert advertSource;
    protected View container;
    /**
     * Replaced by the height given in XML when there is one.
     */
    protected int heightWrapContent = LayoutParams.WRAP_CONTENT;
    /**
     * Becomes true only after setChildViewAttrbute has returned for a view built with attributes;
     * it is false during that call and for views built without attributes.
     */
    protected boolean isInitialized;
    /**
     * Gates handleTouch: a click does nothing until a subclass sets this through
     * setLoadFinishedWithResource.
     */
    protected boolean isLoadFinishedWithResource;
    protected OnLoadAdvertListener loadAdvertListener;
    protected c processor;

    protected abstract int bindLayoutId();

    protected abstract void initAdvertChildView();

    protected abstract void setChildViewAttrbute(int width, int height, TypedArray typedArray);

    public YJBasicAdvertView(Context context) {
        super(context);
        isInitialized = false;
        initAdvertView(null, 0);
    }

    public YJBasicAdvertView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAdvertView(attributeSet, 0);
    }

    public YJBasicAdvertView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAdvertView(attributeSet, defStyleAttr);
    }

    private void initAdvertView(AttributeSet attributeSet, int defStyleAttr) {
        // Created first so that every later step and public method has a processor; each user
        // still checks it for null.
        processor = new c(this);

        // bindLayoutId and initAdvertChildView run inside the superclass constructor, before the
        // subclass's own field initialisers, so they must not rely on subclass fields.
        container = inflate(getContext(), bindLayoutId(), null);
        // Registered on the container so that a subclass overriding onGlobalLayout is told when
        // the container is laid out.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initAdvertChildView();

        // Adding the container before reading attributes gives it LinearLayout layout params,
        // which setContainerLayoutParams needs; while they are null that method does nothing.
        addView(container);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.YJAdvertView, defStyleAttr, 0);
            try {
                // A missing width counts as match_parent and a missing height as wrap_content.
                int width = typedArray.getLayoutDimension(R.styleable.YJAdvertView_android_layout_width, LayoutParams.MATCH_PARENT);
                int height = typedArray.getLayoutDimension(R.styleable.YJAdvertView_android_layout_height, LayoutParams.WRAP_CONTENT);
                heightWrapContent = height;
                isInitialized = false;
                setChildViewAttrbute(width, height, typedArray);
                isInitialized = true;
            } finally {
                // Recycling in finally releases the TypedArray even when a subclass throws inside
                // setChildViewAttrbute.
                typedArray.recycle();
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTouch();
            }
        });
    }

    public void destory() {
        if (processor != null) {
            processor.b();
        }
    }

    protected void handleTouch() {
        // A click is passed on only when an advert is present and a load has been marked finished
        // with a resource.
        if (advertSource != null && isLoadFinishedWithResource && processor != null) {
            processor.a(getContext(), advertSource);
        }
    }

    public void loadAdvertSource() {
        if (processor != null) {
            processor.a(adType, adSizeId);
        }
    }

    protected void onAdvertTimerFinished(int timerId) {
    }


    public void onGlobalLayout() {
    }

    protected void onUpdateAdvertTimer(int second, int timerId) {
    }

    protected abstract void onUpdateAdvertSource(Advert advert);

    protected void publishLoadAdvertEvent(boolean success) {
        if (loadAdvertListener != null) {
            loadAdvertListener.onLoadAdvert(success);
        }
    }

    protected void setContainerLayoutParams(int width, int height) {
        // The cast holds because addView gave the container LinearLayout params; params of another
        // type would throw here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            container.setLayoutParams(layoutParams);
        }
    }

    protected void setLoadFinishedWithResource(boolean loadFinished) {
        isLoadFinishedWithResource = loadFinished;
    }

    public void setOnLoadAdvertListener(OnLoadAdvertListener onLoadAdvertListener) {
        loadAdvertListener = onLoadAdvertListener;
    }

    protected void startAdvertTimer(int second, int timerId) {
        if (processor != null) {
            processor.b(second, timerId);
        }
    }

    protected void stopAdvertTimer() {
        if (processor != null) {
            processor.c();
        }
    }
}
