/*
 * A RecyclerView item decoration that separates rows with either a drawable or a solid colour
 * line. getItemOffsets reserves gap space around each item, and onDrawOver paints the divider into
 * that gap after the children are drawn, so the two must agree on the height. Settings use -1 to
 * mean unset: drawing happens only once a drawable or colour id is set, and height-based spacing
 * only once a height is known. The shared Paint is created lazily and carries the colour and the
 * stroke width used as the line thickness.
 */
package cn.jalvonex.basiclibrary.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recycle Item Dividers
 * can customize color,size,offset
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private boolean showTopDivider = true; //whether to leave space above the first item
    private Context context;
    public int count=0;
    private boolean mIsGridLayout = false;
    private Paint mPaint;
    private Drawable divideDrawable;

    /**
     * -1 marks each of these as unset; onDrawOver treats unset margins as 0 and skips drawing
     * while neither the colour id nor the drawable is set.
     */
    private int dividerColorId = -1;
    private int dividerLeftMargin = -1;
    private int divideRightMargin = -1;

    private int dividerHeight = -1;

    public DividerDecoration(Context context) {
        this.context = context;
    }

    public DividerDecoration(Context context, int dividerHeight) {
        this.context = context;
        this.dividerHeight = dividerHeight;
        // The stroke width is the thickness of the drawn line, so it has to follow dividerHeight.
        getmPaint().setStrokeWidth(dividerHeight);
    }


    /**
     * Getters and Setters of params
     */
    public int getDividerLeftMargin() {
        return dividerLeftMargin;
    }

    public void setDividerLeftMargin(int dividerLeftMargin) {
        this.dividerLeftMargin = dividerLeftMargin;
    }

    public int getDivideRightMargin() {
        return divideRightMargin;
    }

    public void setDivideRightMargin(int divideRightMargin) {
        this.divideRightMargin = divideRightMargin;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        getmPaint().setStrokeWidth(dividerHeight);
    }

    public void setDividerColorId(int dividerColorId) {
        this.dividerColorId = dividerColorId;
        getmPaint().setColor(context.getResources().getColor(dividerColorId));
        // Without an explicit height, this defaults to 1dp rounded to the nearest pixel, e.g.
        // density 2.0 gives (int) 2.5 = 2 px; setting it also turns on the spacing in
        // getItemOffsets.
        if (dividerHeight == -1) {
            float density = context.getResources().getDisplayMetrics().density;
            dividerHeight = (int) (1 * density + 0.5f);
            getmPaint().setStrokeWidth(dividerHeight);
        }
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }


    public void setDivideDrawable(Drawable divideDrawable) {
        this.divideDrawable = divideDrawable;
    }

    public Paint getmPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        return mPaint;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Nothing to draw until a drawable or colour has been supplied.
        if (divideDrawable == null && dividerColorId == -1) {
            return;
        }
        int left = parent.getPaddingLeft() + (dividerLeftMargin != -1 ? dividerLeftMargin : 0);
        int right = parent.getWidth() - parent.getPaddingRight() - (divideRightMargin != -1 ? divideRightMargin : 0);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line is centred in the gap below the child: with height 4 and child bottom 100,
            // y is 102 and a 4 px stroke covers 100 to 104, which is this item's 2 px bottom
            // offset plus the next item's 2 px top offset.
            int top = child.getBottom() + params.bottomMargin + (dividerHeight != -1 ? dividerHeight / 2 : 0);
            int bottom = (dividerHeight + top) != -1 ? dividerHeight : 0;
            if (divideDrawable != null) {
                bottom = top + divideDrawable.getIntrinsicHeight();
            }
            // no divider below the last item
            if (parent.getChildLayoutPosition(child) != state.getItemCount() - 1) {
                // The drawable wins over the colour line when both are set.
                if (divideDrawable != null) {
                    divideDrawable.setBounds(left, top, right, bottom);
                    divideDrawable.draw(c);
                } else if (dividerColorId != -1) {
                    c.drawLine(left, top, right, top, getmPaint());
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Rechecked on every call, so a new layout manager is picked up; grid layouts never get
        // the full-height edges at the first and last positions.
        mIsGridLayout = (parent.getLayoutManager() instanceof GridLayoutManager);

        if (dividerHeight != -1) {
            // Adjacent items each give half the height, so the gap between them is the full
            // height; the first and last items of a linear list get the full height at the outer
            // edge so it matches the inner gaps.
            if (parent.getChildLayoutPosition(view) == 0 && !mIsGridLayout) {
                if (showTopDivider) {
                    outRect.top = dividerHeight;
                } else {
                    outRect.top = 0;
                }
            } else {
                outRect.top = dividerHeight / 2;
            }

            if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1 && !mIsGridLayout) {
                outRect.bottom = dividerHeight;
            } else {
                outRect.bottom = dividerHeight / 2;
            }
        } else if (divideDrawable != null) {
            // In drawable-only mode the space below each item equals the drawable's intrinsic
            // height.
            outRect.set(0, 0, 0, divideDrawable.getIntrinsicHeight());
        }
    }
}
