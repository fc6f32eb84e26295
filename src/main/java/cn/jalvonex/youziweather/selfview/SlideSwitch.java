/*
 * Draws a rounded track, green when on and grey when off, with a white knob at the matching end,
 * and turns touches into on/off changes. The state lives in isOpen. A change made by touch redraws
 * the view and notifies the listener, while setState only redraws.
 */
package cn.jalvonex.youziweather.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A user's tap or slide turns it and calls its listener's open or close with
 * the view's id; setState only sets it. A disabled switch ignores touches.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open(int viewId);

        void close(int viewId);
    }

    private static final int ON_COLOR = Color.parseColor("#4CAF50");
    private static final int OFF_COLOR = Color.parseColor("#9E9E9E");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private float downX;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed, so parent views can handle it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Claiming the down event is what makes the view receive the later up event.
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getX() - downX;
                // A move shorter than a quarter of the width counts as a tap and toggles the
                // state; a longer move sets the state by its direction. With width 200, a move of
                // 30 toggles, and a move of -80 turns the switch off.
                boolean open = Math.abs(moved) < getWidth() / 4f ? !isOpen : moved > 0;
                // The listener hears only real changes, so sliding an open switch further right
                // calls nothing.
                if (open != isOpen) {
                    setState(open);
                    if (listener != null) {
                        if (open) {
                            listener.open(getId());
                        } else {
                            listener.close(getId());
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height fully rounds the track ends and gives the knob's center, which sits at
        // the right end when open. The knob is inset by 4 pixels.
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(isOpen ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isOpen ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 4, paint);
    }
}
