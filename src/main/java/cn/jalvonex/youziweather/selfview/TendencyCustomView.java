/*
 * Draws one column of an hourly temperature trend chart: the labels for the actual and feels-like
 * temperatures at index position, a dot, and the line segments to the neighbouring columns. The
 * caller fills every array, the hourly list, widthCentre and position through the setters; onDraw
 * reads them all at index position and draws nothing until tempData is set. Each column draws only
 * its own halves of the segments. The right half ends at x = widthCentre*2 at the height in
 * thCentre or fhCentre for that position. The next column starts its left half at x = 0 (or -1)
 * from index position-1 of the same array, so neighbouring views meet at their shared edge.
 */
package cn.jalvonex.youziweather.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.entity.Hourly;
import cn.jalvonex.youziweather.helper.TempHelper;

import java.util.List;

/*
　　* 温度趋势图自定义View
*/

public class TendencyCustomView extends View {
    /**
     * Only its size is used, to tell whether position is the last item.
     */
    private List<Hourly> hourly;
    private Typeface typeface_LightCond;
    private Typeface typeface_LightCond_talic;
    /**
     * 文本颜色
     */
    private int color;
    /**
     * 文本的大小
     */
    private int textSize;
    /**
     * 临时温度数据
     */
    private int[] tempData;
    /**
     * 体感温度数据
     */
    private int[] feelData;
    /**
     * 文本画笔
     */
    private Paint mPaintTempText, mPaintFeelText, mPaintSymbol;
    /**
     * 圆形
     */
    private Paint mPaintCricle;
    /**
     * The solid white line joins actual-temperature points, and the dashed yellow path joins
     * feels-like points.
     */
    private Paint mPaintFeelLine, mPaintTempLine;
    /**
     * 路径
     */
    private Path mPath;
    /**
     * 横向高度和 纵向中心高度
     */
    private float[] tempHeigh, thCentre;

    /**
     * 体感温度线的坐标
     */
    private float[] feelHeigh, fhCentre;

    /**
     * 当前的Item的Index
     */
    private int position;

    /**
     * 横向宽度
     */
    private float widthCentre;
    /**
     * This is passed unchanged to TempHelper.temp for both the actual and the feels-like value.
     */
    private boolean isFan;

    public boolean isFan() {
        return isFan;
    }

    public void setFan(boolean fan) {
        isFan = fan;
    }

    public int getPosition() {
        return position;
    }

    public void setTempData(int[] tempData) {
        this.tempData = tempData;
    }

    public void setFeelData(int[] feel) {
        this.feelData = feel;
    }

    /**
     * 设置横向宽度
     *
     * @param widthCentre
     */
    public void setWidthCentre(float widthCentre) {
        this.widthCentre = widthCentre;
    }

    public void setHourly(List<Hourly> hourly) {
        this.hourly = hourly;
    }

    /**
     * 设置 横向和竖向高度
     */
    public void setFeelHeigh(float[] feelHeigh) {
        this.feelHeigh = feelHeigh;
    }

    public void setTempHeigh(float[] tempHeigh) {
        this.tempHeigh = tempHeigh;
    }

    public void setThCentre(float[] thCentre) {
        this.thCentre = thCentre;
    }

    public void setFhCentre(float[] fhCentre) {
        this.fhCentre = fhCentre;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TendencyCustomView(Context context) {
        this(context, null);
    }

    public TendencyCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The text size defaults to dimen_54px and the color to white. The paints set their own
     * sizes and colors, so neither value reaches them.
     */
    public TendencyCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both asset typefaces are loaded again for every instance that is constructed.
        super(context, attrs, defStyleAttr);
        /**
         * 获得我们所定义的自定义样式属性
         */
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TendencyCustom, defStyleAttr, 0);
        textSize = (int) typedArray.getDimension(R.styleable.TendencyCustom_tendencySize, getResources()
                .getDimensionPixelSize(R.dimen.dimen_54px));
        color = typedArray.getColor(R.styleable.TendencyCustom_tendencyTint, Color.WHITE);
        typedArray.recycle();
        typeface_LightCond = Typeface.createFromAsset(getContext().getAssets(), "AkzidenzGrotesk-LightCond_0.otf");
        typeface_LightCond_talic = Typeface.createFromAsset(getContext().getAssets(),
                "AkzidenzGrotesk-LightCondItalic_0.otf");
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tempData != null) {
            // Once tempData is set, feelData, tempHeigh, feelHeigh, thCentre and fhCentre must
            // also be set and be longer than position.
            int tempNum = tempData[position];
            int feelNum = feelData[position];
            String temp = TempHelper.temp(tempNum, isFan());
            // The formatted string's last character is treated as the unit sign. Each number is
            // drawn without it, and the sign is drawn separately in the smaller mPaintSymbol.
            String sign = temp.substring(temp.length() - 1, temp.length());
            String feel = TempHelper.temp(feelNum, isFan());
            Rect rect = new Rect();
            int dimen_15px = getResources().getDimensionPixelSize(R.dimen.dimen_15px);
            int dimen_10px = getResources().getDimensionPixelSize(R.dimen.dimen_10px);
            int dimen_40px = getResources().getDimensionPixelSize(R.dimen.dimen_40px);
            int dimen_80px = getResources().getDimensionPixelSize(R.dimen.dimen_80px);
            // rectWidth is half the width of the full temp string as measured with the small
            // mPaintSymbol paint. The same offset places both the actual and the feels-like
            // number.
            mPaintSymbol.getTextBounds(temp, 0, temp.length(), rect);
            int rectWidth = rect.width() / 2;
            // The larger value gets the upright face and is drawn 40px above its point; the other
            // gets italic and is drawn 80px below its point. Ties count as temp being larger. For
            // example, with temp 20 and feel 18, temp sits at tempHeigh-40px and feel at
            // feelHeigh+80px.
            if (tempNum > feelNum || tempNum == feelNum) {
                int tempH = getResources().getDimensionPixelSize(R.dimen.dimen_67px);
                int feelH = getResources().getDimensionPixelSize(R.dimen.dimen_53px);
                mPaintTempText.setTypeface(typeface_LightCond);
                canvas.drawText(temp, 0, temp.length() - 1, widthCentre - rectWidth, tempHeigh[position] - dimen_40px,
                        mPaintTempText);
                // An upper label's sign is offset 10px right of the number and 67px above the
                // point; a lower label's sign is offset 15px and 53px below.
                canvas.drawText(sign, 0, sign.length(), widthCentre + rectWidth + dimen_10px, tempHeigh[position]
                        - tempH, mPaintSymbol);
                mPaintFeelText.setTypeface(typeface_LightCond_talic);
                canvas.drawText(feel, 0, feel.length() - 1, widthCentre - rectWidth, feelHeigh[position] + dimen_80px,
                        mPaintFeelText);
                canvas.drawText(sign, 0, sign.length(), widthCentre + rectWidth + dimen_15px, feelHeigh[position]
                        + feelH, mPaintSymbol);
            } else {
                int tempH = getResources().getDimensionPixelSize(R.dimen.dimen_53px);
                int feelH = getResources().getDimensionPixelSize(R.dimen.dimen_67px);
                mPaintTempText.setTypeface(typeface_LightCond_talic);
                canvas.drawText(temp, 0, temp.length() - 1, widthCentre - rectWidth, tempHeigh[position] + dimen_80px,
                        mPaintTempText);
                canvas.drawText(sign, 0, sign.length(), widthCentre + rectWidth + dimen_15px, tempHeigh[position]
                        + tempH, mPaintSymbol);
                mPaintFeelText.setTypeface(typeface_LightCond);
                canvas.drawText(feel, 0, feel.length() - 1, widthCentre - rectWidth, feelHeigh[position] - dimen_40px,
                        mPaintFeelText);
                canvas.drawText(sign, 0, sign.length(), widthCentre + rectWidth + dimen_10px, feelHeigh[position]
                        - feelH, mPaintSymbol);
            }
            // Position 0 draws only the right halves. With a one-item list this branch still wins
            // over the last-item check, so a right half is drawn from thCentre[0].
            if (position == 0) {// 第一个位置
                canvas.drawCircle(widthCentre, tempHeigh[position], 3, mPaintCricle);
                // The line starts 5px right of the 3px dot, leaving a gap around it. The dashed
                // feels-like path has no dot and no gap.
                canvas.drawLine(widthCentre + 5, tempHeigh[position], widthCentre * 2 + 3, thCentre[position],
                        mPaintTempLine);
                mPath.reset();
                mPath.moveTo(widthCentre, feelHeigh[position]);
                mPath.lineTo(widthCentre * 2, fhCentre[position]);
                canvas.drawPath(mPath, mPaintFeelLine);
            } else if (position == hourly.size() - 1) {// 最后一个Item
                // Any column after the first reads index position-1, which is where the previous
                // column's segment ended at its right edge.
                canvas.drawLine(-1, thCentre[position - 1], widthCentre - 5, tempHeigh[position], mPaintTempLine);
                canvas.drawCircle(widthCentre, tempHeigh[position], 3, mPaintCricle);
                mPath.reset();
                mPath.moveTo(0, fhCentre[position - 1]);
                mPath.lineTo(widthCentre, feelHeigh[position]);
                canvas.drawPath(mPath, mPaintFeelLine);
            } else {// 不是首尾Item position
                // 临时温度曲线
                canvas.drawLine(-1, thCentre[position - 1], widthCentre - 5, tempHeigh[position], mPaintTempLine);
                canvas.drawCircle(widthCentre, tempHeigh[position], 3, mPaintCricle);
                canvas.drawLine(widthCentre + 5, tempHeigh[position], widthCentre * 2 + 1, thCentre[position],
                        mPaintTempLine);
                // 体感温度曲线
                mPath.reset();
                mPath.moveTo(0, fhCentre[position - 1]);
                mPath.lineTo(widthCentre, feelHeigh[position]);
                canvas.drawPath(mPath, mPaintFeelLine);

                mPath.reset();
                mPath.moveTo(widthCentre, feelHeigh[position]);
                mPath.lineTo(widthCentre * 2, fhCentre[position]);
                canvas.drawPath(mPath, mPaintFeelLine);
            }
        }
    }

    private void initPaint() {
        // Every paint is white except the feels-like line. Text sizes come from dimension
        // resources, not from the textSize and color fields.
        mPaintCricle = new Paint();
        mPaintCricle.setAntiAlias(true);
        mPaintCricle.setColor(Color.WHITE);

        mPaintTempText = new Paint();
        mPaintTempText.setColor(Color.WHITE);
        mPaintTempText.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_54px));
        mPaintTempText.setAntiAlias(true);

        mPaintFeelText = new Paint();
        mPaintFeelText.setAntiAlias(true);
        mPaintFeelText.setColor(Color.WHITE);
        mPaintFeelText.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_54px));

        mPaintSymbol = new Paint();
        mPaintSymbol.setAntiAlias(true);
        mPaintSymbol.setColor(Color.WHITE);
        mPaintSymbol.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_18px));

        mPaintTempLine = new Paint();
        mPaintTempLine.setAntiAlias(true);
        mPaintTempLine.setStrokeWidth(4);
        mPaintTempLine.setColor(Color.WHITE);

        mPaintFeelLine = new Paint();
        // STROKE style keeps drawPath from filling the shape, so the path shows only as a dashed
        // line of 8px dashes and 3px gaps.
        mPaintFeelLine.setStyle(Paint.Style.STROKE);
        mPaintFeelLine.setAntiAlias(true);
        mPaintFeelLine.setStrokeWidth(2);
        mPaintFeelLine.setColor(Color.YELLOW);// 黄色
        PathEffect effects = new DashPathEffect(new float[]{8, 3}, 0);
        mPaintFeelLine.setPathEffect(effects);
        mPath = new Path();

    }
}
