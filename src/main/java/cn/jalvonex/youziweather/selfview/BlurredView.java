/*
 * Stacks two center-cropped image views in a frame. The lower one shows the drawable as given, and
 * the upper one shows a blurred copy that is made once in setBlurredImg. The blur level only
 * changes the upper view's alpha, so changing the level builds no new bitmap.
 */
package cn.jalvonex.youziweather.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a drawable full size, with a blurred copy over it whose opacity follows the blur level
 * (0 sharp, 100 fully blurred).
 */
public class BlurredView extends FrameLayout {
    /**
     * Shrink factor for the blur; a 1080x1920 drawable becomes a 90x160 bitmap.
     */
    private static final int SCALE = 12;
    private final ImageView sharpView;
    private final ImageView blurredView;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharpView = new ImageView(context);
        blurredView = new ImageView(context);
        sharpView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurredView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(sharpView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(blurredView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts fully transparent, so only the sharp image shows until a level is set.
        blurredView.setAlpha(0f);
    }

    public void setBlurredImg(Drawable drawable) {
        sharpView.setImageDrawable(drawable);
        blurredView.setImageDrawable(blur(drawable));
    }

    public void setBlurredLevel(int level) {
        // Clamps to 0-100 before scaling, so 150 gives alpha 1.0 and 35 gives 0.35.
        blurredView.setAlpha(Math.max(0, Math.min(100, level)) / 100f);
    }

    /**
     * A copy shrunk and drawn back up with filtering, which spreads each pixel over its neighbours.
     */
    private BitmapDrawable blur(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables with no intrinsic size report -1, and small ones divide down to 0. Math.max
        // keeps the bitmap at least 1x1, because createBitmap rejects zero sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth() / SCALE);
        int height = Math.max(1, drawable.getIntrinsicHeight() / SCALE);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws a new instance where one exists, so setting the small bounds does not resize the
        // drawable shown in the sharp view.
        Drawable copy = drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable().mutate();
        copy.setBounds(0, 0, width, height);
        copy.draw(new Canvas(small));
        BitmapDrawable blurred = new BitmapDrawable(getResources(), small);
        // Filtering blends neighbouring pixels when the small bitmap is stretched back to full
        // size, which is what makes the copy look blurred rather than blocky.
        blurred.setFilterBitmap(true);
        return blurred;
    }
}
