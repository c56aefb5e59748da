/*
 * Draws a series of values as columns at a fixed spacing, with bars and text labels, and reveals
 * them left to right through an animated clip. setData stores the arrays and the value scale.
 * updatePath then turns each value into a point and builds a line path, one label rectangle per
 * value and an area path closed under the line. updatePath runs from setData once the view has a
 * width, and again from onSizeChanged. onDraw reads the points and the chosen mode, clips the
 * canvas to chartPercentage of the width and shifts drawing by drawTranslateX. The ObjectAnimator
 * drives chartPercentage from 0 to 1 through setChartPercentage.
 */
package com.apps.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.seltevex.englandweather.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HumidityChartView extends View {

    /**
     * Horizontal spacing of the points: each point sits at the centre of its column, plus one dp
     * per index.
     */
    float columnWidth;
    int lowLineColor;
    int lowBarColor;
    int whiteColor;
    float lineWidth;
    float[] values;
    String[] labels;
    String[] unitLabels;
    /**
     * Together with minValue this sets the vertical scale: minValue maps to the bottom of the plot
     * area and minValue + valueRange maps to its top.
     */
    float valueRange;
    float minValue;
    ObjectAnimator animator;
    private RectF chartBounds;
    private float bottomY;
    float padding;
    float bottomInset;
    /**
     * Fraction of the view width left visible, from 0 to 1, written by the animator.
     */
    float chartPercentage = 0;
    float cornerRadius;
    /**
     * Horizontal offset applied to all drawing in onDraw.
     */
    float drawTranslateX;

    Path linePath = new Path();
    Path secondaryLinePath = new Path();

    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt by updatePath with one entry per value, in the same index order as values.
     */
    List<RectF> labelRects = new ArrayList<>();
    List<RectF> secondaryLabelRects = new ArrayList<>();
    List<PointF> points = new ArrayList<>();

    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint highBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint secondaryLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    Paint highLinePaint = new Paint();
    boolean showBars = false;
    float[] secondaryValues;
    Bitmap frameBitmap;
    boolean secondaryMode = false;
    Path areaPath = new Path();
    /**
     * Pixel size of one dp.
     */
    float density = 0;
    /**
     * Reused on every frame so onDraw does not allocate a new Rect.
     */
    Rect clipBounds;
    Paint clearPaint = new Paint();

    public HumidityChartView(Context context) {
        super(context);
        clipBounds = new Rect();
        // applyDimension of 1 dip gives the pixels per dp, for example 3.0 on a screen with
        // density 3.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        initPaints(context, null);
    }

    public HumidityChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipBounds = new Rect();
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        initPaints(context, attrs);
    }

    public HumidityChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipBounds = new Rect();
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        initPaints(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HumidityChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clipBounds = new Rect();
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        initPaints(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The layout depends on getWidth and getHeight, so it is rebuilt here; updatePath returns
        // at once if no data has been set.
        updatePath();
        float middleX = w / 2.0f;
        // The vertical gradient runs from the top padding to the view bottom, so it has to be
        // recreated whenever the height changes.
        fillPaint.setShader(new LinearGradient(middleX, getPaddingTop(), middleX, getHeight(), ContextCompat.getColor(getContext(), R.color.alert_color_3), ContextCompat.getColor(getContext(), R.color.blue_color), Shader.TileMode.CLAMP));
        fillPaint.setAlpha(150);
    }

    /**
     * The animator calls this on every frame, and invalidate redraws with the wider clip.
     */
    public void setChartPercentage(float chartPercentage) {
        this.chartPercentage = chartPercentage;
        invalidate();
    }

    /**
     * Runs from every constructor after density is set, reading dimensions and colours from
     * resources and configuring every paint.
     */
    void initPaints(Context context, AttributeSet attrs) {
        columnWidth = getResources().getDimension(R.dimen.mdp100);
        lineWidth = getResources().getDimension(R.dimen.mdp3);
        padding = getResources().getDimension(R.dimen.mdp3);
        // The animator finds its target by the property name "chartPercentage", so the setter must
        // stay named setChartPercentage.
        animator = ObjectAnimator.ofFloat(this, "chartPercentage", 0, 1);
        // The cast requires this mipmap to resolve to a BitmapDrawable, or a ClassCastException is
        // thrown.
        frameBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.mipmap.hourly_temperature_frame)).getBitmap();

        // For example, a 3 px line width gives a 22.5 px inset.
        bottomInset = lineWidth * 7.5f;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // CLEAR mode erases any pixels this paint draws over.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cornerRadius = getResources().getDimension(R.dimen.mdp28);

        lowBarColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        lowLineColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);

        barPaint.setColor(lowBarColor);
        linePaint.setColor(lowLineColor);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        highBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.line_chart_high_line));

        secondaryLabelPaint.setColor(whiteColor);
        secondaryLabelPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        secondaryLabelPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint.setAlpha(150);
        fillPaint.setStyle(Paint.Style.FILL);

        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.line_chart_high_line));

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);

        // Rounds the joints of the polyline with a radius of mdp28.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(getResources().getDimension(R.dimen.mdp28));
        linePaint.setPathEffect(cornerPathEffect);
        // Renders the view in a software layer, composited with borderPaint.
        setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
    }


    /**
     * Animates the reveal from 0 to 1 over 3000 ms with ease-in and ease-out; a call made while it
     * is running is ignored rather than restarting it.
     */
    public void animateChart() {
        if (!animator.isRunning()) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(3000);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps chartPercentage to its final value of 1 and stops further frame callbacks to
        // the detached view.
        if (animator.isRunning())
            animator.end();
        super.onDetachedFromWindow();
    }

    void updatePath() {
        // Missing or mismatched arrays leave the previous paths and lists as they were.
        if (values == null || labels == null || values.length != labels.length)
            return;

        // Sorting a clone keeps the caller's array in its original order.
        float[] sortedValues = values.clone();
        Arrays.sort(sortedValues);

        float minValue = sortedValues[0], maxValue = sortedValues[sortedValues.length - 1];

        Paint.FontMetrics labelFontMetrics = labelPaint.getFontMetrics();
        float labelTextHeight = labelFontMetrics.bottom - labelFontMetrics.top;

        float topInset = labelTextHeight / 2;
        float topPadding = 1.3f * labelTextHeight;
        // Distance from a line's vertical centre to its baseline, for example ascent -20 and
        // descent 5 give 25 / 2 - 5 = 7.5.
        float baselineYfromCenter = (labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent) / 2.0f - labelPaint.getFontMetrics().descent;

        chartBounds = new RectF(getPaddingLeft(), getPaddingTop(), (getWidth() - getPaddingRight()), (getHeight() - getPaddingBottom()));
        // The content box is shrunk by bottomInset in both directions and recentred. clipRect then
        // removes topPadding + topInset from the top, leaving room for labels above the highest
        // point.
        RectF rect = new RectF(0, 0, chartBounds.width() - bottomInset, chartBounds.height() - bottomInset);
        rect.offset(chartBounds.centerX() - rect.centerX(), chartBounds.centerY() - rect.centerY());
        RectF clipRect = new RectF(rect.left, rect.top + topPadding + topInset, rect.right, rect.bottom - bottomInset / 2);

        linePath.rewind();

        int valuesCount = values.length;
        labelRects.clear();
        points.clear();
        for (int i = 0; i < valuesCount; i++) {
            // For example, columnWidth 100, i = 2 and density 3 give 200 + 50 + 6 = 256. The x
            // positions ignore the view width, so a long series can run past the right edge.
            float x = (columnWidth * i) + (columnWidth / 2.0f) + (i * density);
            // For example, with minValue 0 and valueRange 100, a value of 25 in a clipRect with
            // bottom 500 and height 400 gives y = 500 - 0.25 * 400 = 400. valueRange must be
            // nonzero.
            float y = clipRect.bottom - ((values[i] - this.minValue) / valueRange) * clipRect.height();
            points.add(new PointF(x, y));
            // The first point starts the path and each later point joins it with a straight
            // segment.
            if (i == 0)
                linePath.moveTo(x, y + 0);
            else
                linePath.lineTo(x, y + 0);
            // The label box sits topPadding above the point and is as wide as the text, then
            // shifts right by half its width so its left edge lands on x.
            float labelBottom = y + baselineYfromCenter - topPadding;
            float labelHalfWidth = labelPaint.measureText(labels[i]) / 2;
            RectF labelRect = new RectF(x - labelHalfWidth, labelBottom - topInset / 4, x + labelHalfWidth, labelBottom + topInset);
            labelRect.offset(labelHalfWidth, 0);
            labelRects.add(labelRect);
        }

        // secondaryValues must be non-null and non-empty here, because clone and index 0 would
        // throw otherwise.
        float[] secondarySortedValues = secondaryValues.clone();
        Arrays.sort(sortedValues);

        float secondaryMinValue = secondarySortedValues[0], secondaryMaxValue = secondarySortedValues[secondarySortedValues.length - 1];

        chartBounds = new RectF(getPaddingLeft(), getPaddingTop(), (getWidth() - getPaddingRight()), (getHeight() - getPaddingBottom()));
        RectF secondaryRect = new RectF(0, 0, chartBounds.width() - bottomInset, chartBounds.height() - bottomInset);
        secondaryRect.offset(chartBounds.centerX() - secondaryRect.centerX(), chartBounds.centerY() - secondaryRect.centerY());
        RectF secondaryClipRect = new RectF(secondaryRect.left, secondaryRect.top + topPadding + topInset, secondaryRect.right, secondaryRect.bottom - bottomInset / 2);

        secondaryLinePath.rewind();

        int secondaryValuesCount = secondaryValues.length;
        secondaryLabelRects.clear();

        // area below the line, closed along the bottom edge of the view
        areaPath.rewind();
        areaPath.addPath(linePath);
        bottomY = getHeight() - lineWidth;
        // Drops from the last point to the view bottom and runs back under the first point; close
        // joins the path back to the first point. points is non-empty at this point, because an
        // empty values array would already have failed at sortedValues[0].
        areaPath.lineTo(points.get(points.size() - 1).x, getHeight());
        areaPath.lineTo(points.get(0).x, getHeight());
        areaPath.close();


        invalidate();
    }
    /**
     * Shifts drawing sideways, which lets columns wider than the view be scrolled into sight.
     */
    public void setDrawTranslateX(float drawTranslateX) {
        this.drawTranslateX = drawTranslateX;
        invalidate();
    }

    /**
     * Stores the given arrays by reference. The geometry is only rebuilt once the view is laid
     * out; before that, onSizeChanged builds it.
     */
    public void setData(float[] values, float[] secondaryValues, String[] labels, String[] unitLabels, float valueRange, float minValue, boolean showBars, boolean secondaryMode, int precipProbability, int extraValue) {
        this.labels = labels;
        this.values = values;
        this.unitLabels = unitLabels;
        this.secondaryValues = secondaryValues;
        this.valueRange = valueRange;
        this.minValue = minValue;
        this.showBars = showBars;
        this.secondaryMode = secondaryMode;

        if (getWidth() > 0)
            updatePath();
    }

    boolean hasValues(float[] values) {
        return !(values == null || values.length <= 0);
    }

    boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until data exists and updatePath has filled labelRects.
        if (!hasValues(values) || !hasItems(labelRects))
            return;

        // For example, a width of 1000 and chartPercentage 0.4 leave 400 px visible. The clip is
        // set before the translate, so it stays in view coordinates.
        clipBounds.set(0, 0, (int) (getWidth() * chartPercentage), getHeight());
        canvas.clipRect(clipBounds);

        // save and restore keep the translate from building up across frames.
        canvas.save();
        canvas.translate(drawTranslateX, 0);


        if (showBars) {
            for (int i = 0; i < values.length; ++i) {

                // points has the same indexing as values because both come from the same loop in
                // updatePath.
                PointF circle = points.get(i);

                barPaint.setAlpha(255);

                Rect textBounds = new Rect();
                // The measured range covers only labels[i].length characters, so the appended
                // degree sign is not measured.
                labelPaint.getTextBounds(labels[i] + "\u00b0", 0, labels[i].length(), textBounds);
                int halfTextHeight = textBounds.height() / 2;
                int halfTextWidth = textBounds.width() / 2;

                // With columnWidth 100 and x = 50, a positive secondary value draws a bar from 10
                // to 40, and any other value draws a centred bar from about 26.7 to 73.3. Each bar
                // runs from the point's y down to chartBounds.height().
                if (secondaryMode) {
                    if (secondaryValues[i] > 0) {
                        canvas.drawRect(circle.x - columnWidth / 2 + columnWidth / 10, circle.y, circle.x - columnWidth / 10, chartBounds.height(), barPaint);
                        canvas.drawText(labels[i] + "%", circle.x - columnWidth / 4 - halfTextWidth / 2, circle.y - halfTextHeight, labelPaint);
                    } else {
                        canvas.drawRect(circle.x - columnWidth / 3 + columnWidth / 10, circle.y, circle.x + columnWidth / 3 - columnWidth / 10, chartBounds.height(), barPaint);
                        canvas.drawText(labels[i] + "%", circle.x, circle.y - halfTextHeight, labelPaint);
                    }
                } else {
                    // Zero values get no bar and no label; others draw a bar in the right half of
                    // the column, from x + 10 to x + 40 when columnWidth is 100.
                    if (values[i] != 0) {
                        canvas.drawRect(circle.x + columnWidth / 10, circle.y, circle.x + columnWidth / 2 - columnWidth / 10, chartBounds.height(), highBarPaint);
                        canvas.drawText(labels[i] + " " + getResources().getString(R.string.milimiter_string), circle.x + columnWidth / 4 - halfTextWidth, circle.y - halfTextHeight, labelPaint);
                    }
                }

                if (values[i] == minValue + valueRange && !secondaryMode || secondaryMode && values[i] == minValue) {
                    barPaint.setAlpha(150);
                }

                RectF labelRect = labelRects.get(i);


            }
        }


        // Undoes the translate only; the clip was applied before save and stays in effect until
        // onDraw returns.
        canvas.restore();
    }
}
