/*
 * Draws an hourly line chart laid out as a horizontal strip of fixed-width columns: each value
 * becomes a circle with its label inside, the circles are joined by a rounded stroke, and an
 * optional translucent area fills the space under the line. setData stores the arrays, and
 * updateLayout turns them into points, linePath, fillPath and labelBounds whenever the data or the
 * view size changes. onDraw only replays those cached shapes. The drawing is revealed left to
 * right by chartPercentage, which playChartAnimation drives from 0 to 1. Points after the two
 * highlight indices are pushed right, and the columns at those indices are erased.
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

public class AdvancedHourlyChartView extends View {

    String[] labels;
    String[] subLabels;
    float[] values;
    float[] secondaryValues;
    /**
     * Value span used for vertical scaling; a value equal to minValue + range maps to the top of
     * the point area and gets the max marker.
     */
    float range;
    float minValue;
    private RectF chartBounds;
    Path fillPath = new Path();
    List<PointF> points = new ArrayList<>();
    /**
     * Fraction of the view width, from 0 to 1, that onDraw leaves unclipped.
     */
    float chartPercentage = 0;
    Path linePath = new Path();
    Path bottomPath = new Path();
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    List<RectF> labelBounds = new ArrayList<>();
    List<RectF> markerBounds = new ArrayList<>();
    Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint whiteTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    Paint highLinePaint = new Paint();
    Bitmap frameBitmap;
    ObjectAnimator animator;
    float cornerRadius;
    float columnWidth;
    float padding;
    float lineWidth;
    boolean showFill = false;
    boolean showMin = false;
    private float baseline;
    /**
     * Horizontal offset applied to everything drawn after the reveal clip.
     */
    float drawTranslateX;
    /**
     * Pixels per dp; used as a one-dp gap added per column index.
     */
    float dpUnit = 0;
    float pointRadius;
    int lowLineColor, whiteColor, pointColor;
    /**
     * Defaults used until setData supplies the two highlight column indices, which may be given in
     * either order.
     */
    int highlightStart = 5;
    int highlightEnd = 15;
    Paint clearPaint = new Paint();
    Rect clipRect = new Rect();

    /**
     * Cached layout depends on width and height, so it is rebuilt here. The gradient spans from
     * the top padding to the bottom, but both stops use the same colour, so the fill is a flat
     * tint. Alpha 65 replaces the 150 set in init.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
        fillPaint.setShader(new LinearGradient(w / 2f, getPaddingTop(), w / 2f, getHeight(), ContextCompat.getColor(getContext(), R.color.blue_color), ContextCompat.getColor(getContext(), R.color.blue_color), Shader.TileMode.CLAMP));
        fillPaint.setAlpha(65);
    }

    /**
     * Property setter reached by the "chartPercentage" ObjectAnimator on every frame; invalidating
     * makes each frame redraw with the new clip width.
     */
    public void setChartPercentage(float chartPercentage) {
        this.chartPercentage = chartPercentage;
        invalidate();
    }

    /**
     * Every constructor computes dpUnit before init, so the value is ready before any layout runs.
     */
    public AdvancedHourlyChartView(Context context) {
        super(context);
        dpUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        init(context, null);
    }

    public AdvancedHourlyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        init(context, attrs);
    }

    public AdvancedHourlyChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dpUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvancedHourlyChartView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        dpUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        init(context, attrs);
    }

    /**
     * Reads sizes from resources and configures all paints once; nothing here depends on the data.
     */
    void init(Context context, AttributeSet attrs) {
        columnWidth = getResources().getDimension(R.dimen.mdp100);
        lineWidth = getResources().getDimension(R.dimen.mdp3);
        padding = getResources().getDimension(R.dimen.mdp3);
        animator = ObjectAnimator.ofFloat(this, "chartPercentage", 0, 1);
        frameBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.mipmap.hourly_temperature_frame)).getBitmap();
        // For example, a 3 px line width gives a 22.5 px circle radius.
        pointRadius = 7.5f * lineWidth;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // CLEAR mode makes drawRect erase pixels instead of painting them; onDraw uses it to cut
        // out the highlight columns.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cornerRadius = getResources().getDimension(R.dimen.mdp28);
        pointColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        lowLineColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        pointPaint.setColor(pointColor);
        linePaint.setColor(lowLineColor);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        whiteTextPaint.setColor(whiteColor);
        whiteTextPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAlpha(150);
        fillPaint.setStyle(Paint.Style.FILL);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.line_chart_high_line));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        // Rounds the joints of the polyline so the line bends smoothly between points.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(getResources().getDimension(R.dimen.mdp28));
        linePaint.setPathEffect(cornerPathEffect);
        // Rendering into an offscreen software layer means the CLEAR rectangles erase only this
        // view's own pixels.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, outlinePaint);
    }

    /**
     * Calls made while the animation runs are ignored, so a running reveal is never restarted
     * midway.
     */
    public void playChartAnimation() {
        if (!animator.isRunning()) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(3000);
            animator.start();
        }
    }

    /**
     * end() jumps to the final value 1, leaving the chart fully revealed.
     */
    @Override protected void onDetachedFromWindow() {
        if (animator.isRunning()) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Converts values into screen geometry; onDraw depends on the points, labelBounds, linePath
     * and fillPath built here.
     */
    void updateLayout() {
        if (values == null || labels == null || values.length != values.length) {
            return;
        }
        float[] sortedVals = values.clone();
        Arrays.sort(sortedVals);
        float minVal = sortedVals[0];
        float maxVal = sortedVals[sortedVals.length - 1];
        final Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float textHeight = (fontMetrics.bottom - fontMetrics.top);
        // Space reserved above each point for the max/min caption: 1.3 times the line height of
        // the label font.
        float topLabelHeight = textHeight * 1.3f;
        // Distance from a line's vertical centre to its baseline, used to centre caption text on a
        // y coordinate.
        float topLabelOffset = (labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent) / 2 - labelPaint.getFontMetrics().descent;

        chartBounds = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Shrinks the content area by pointRadius and re-centres it. For example, a 1000 px width
        // with a 22.5 px radius becomes 977.5 px wide, inset 11.25 px on each side.
        RectF paddedBounds = new RectF(0, 0, chartBounds.width() - pointRadius, chartBounds.height() - pointRadius);
        paddedBounds.offset(chartBounds.centerX() - paddedBounds.centerX(), chartBounds.centerY() - paddedBounds.centerY()); // center aligning
        // Vertical band for point centres: it starts below the caption space and ends half a
        // radius above the padded bottom.
        RectF pointBounds = new RectF(paddedBounds.left, paddedBounds.top + topLabelHeight + textHeight / 2, paddedBounds.right, paddedBounds.bottom - pointRadius / 2);
        // build line and boxes
        linePath.rewind();
        final int count = values.length;
        labelBounds.clear();
        points.clear();
        for (int index = 0; index < count; ++index) {
            // Column centre plus one dp per preceding column. For example, with a 100 px column, a
            // 2 px dp and index 3, this gives 350 + 6 = 356.
            float panelXMid = (columnWidth * index + columnWidth / 2) + index * dpUnit;
            // Linear map where minValue lands on the band's bottom and minValue + range on its
            // top; a range of 0 gives non-finite coordinates.
            float pointY = pointBounds.bottom - (values[index] - minValue) / range * pointBounds.height();
            // Shift rule, with highlights 5 and 15 as the worked case: indices 0–4 stay put, 5–13
            // move one column right, and 14 onward moves two columns right.
            if(index >= Math.max(highlightEnd, highlightStart)-1)
                points.add(new PointF(panelXMid + columnWidth*2, pointY));
            else if(index >= Math.min(highlightEnd, highlightStart) && index < Math.max(highlightEnd, highlightStart))
                points.add(new PointF(panelXMid + columnWidth, pointY));
            else
                points.add(new PointF(panelXMid, pointY));

            // The line follows the same shifts as the points, so it passes through the circle
            // centres; the first vertex uses moveTo.
            if (index == 0)
                linePath.moveTo(panelXMid, pointY + 0);
            else if(index >= Math.max(highlightEnd, highlightStart)-1)
                linePath.lineTo(panelXMid + columnWidth*2, pointY + 0);
            else if(index >= Math.min(highlightStart, highlightEnd))
                linePath.lineTo(panelXMid + columnWidth, pointY + 0);
            else
                linePath.lineTo(panelXMid, pointY + 0);
            // label
            float colLabelCentre = pointY + topLabelOffset - topLabelHeight;
            float labelWidth = labelPaint.measureText(labels[index]) / 2;
            RectF labelBound = new RectF(panelXMid - labelWidth, colLabelCentre - textHeight / 2 / 4,
                    panelXMid + labelWidth, colLabelCentre + textHeight / 2);
            // Only the vertical centre of these bounds is read in onDraw, where it places the
            // max/min caption.
            labelBound.offset(labelWidth, 0);
            labelBounds.add(labelBound);
        }
        // secondaryValues must be non-null and non-empty here, because its first element is read.
        float[] sortedVals2 = secondaryValues.clone();
        Arrays.sort(sortedVals);
        float minVal2 = sortedVals2[0];
        float maxVal2 = sortedVals2[sortedVals2.length - 1];

        chartBounds = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        RectF secondaryPaddedBounds = new RectF(0, 0, chartBounds.width() - pointRadius, chartBounds.height() - pointRadius);
        secondaryPaddedBounds.offset(chartBounds.centerX() - secondaryPaddedBounds.centerX(), chartBounds.centerY() - secondaryPaddedBounds.centerY()); // center aligning
        RectF secondaryPointBounds = new RectF(secondaryPaddedBounds.left, secondaryPaddedBounds.top + topLabelHeight + textHeight / 2, secondaryPaddedBounds.right, secondaryPaddedBounds.bottom - pointRadius / 2);
        bottomPath.rewind();
        final int count2 = secondaryValues.length;
        markerBounds.clear();

        // Area under the line: the line path closed down to the view's bottom edge below the last
        // and first points.
        fillPath.rewind();
        fillPath.addPath(linePath);
        baseline = getHeight() - this.lineWidth;
        fillPath.lineTo(points.get(points.size() - 1).x, getHeight());
        fillPath.lineTo(points.get(0).x, getHeight());
        fillPath.close();
        invalidate();
    }

    /**
     * Setter for the horizontal draw offset; it triggers a redraw.
     */
    public void setDrawTranslateX(float drawTranslateX) {
        this.drawTranslateX = drawTranslateX;
        invalidate();
    }

    /**
     * The highlight parameters arrive with highlightEnd before highlightStart. The arrays are
     * stored by reference. Layout is deferred until onSizeChanged when the view has no width yet.
     * labels must be at least as long as values, since both are read by the same index.
     */
    public void setData(float[] values, float[] secondaryValues, String[] labels, String subLabels[], float range, float minValue,
                        boolean showFill, boolean showMin, int highlightEnd, int highlightStart) {
        this.labels = labels;
        this.values = values;
        this.subLabels = subLabels;
        this.secondaryValues = secondaryValues;
        this.range = range;
        this.minValue = minValue;
        this.showFill = showFill;
        this.showMin = showMin;
        this.highlightEnd = highlightEnd;
        this.highlightStart = highlightStart;
        if (getWidth() > 0) {
            updateLayout();
        }
    }

    boolean hasValues(float values[]) {
        return values != null && values.length > 0;
    }

    boolean hasItems(List selection) {
        return selection != null && selection.size() > 0;
    }

    /**
     * Draws nothing until updateLayout has produced label bounds for non-empty values.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues(values) || !hasItems(labelBounds)) {
            return;
        }
        // Reveal clip in untranslated view coordinates. For example, a width of 1000 and a
        // percentage of 0.4 shows x from 0 to 400.
        clipRect.set(0, 0, (int)(getWidth() * chartPercentage), getHeight());
        canvas.clipRect(clipRect);
        canvas.save();
        canvas.translate(drawTranslateX, 0);
        if (showFill) {
            canvas.drawPath(fillPath, fillPaint);
        }
        canvas.drawPath(linePath, linePaint);
        for (int index = 0; index < values.length; ++index) {
            PointF point = points.get(index);
            pointPaint.setAlpha(255);
            Rect textBounds = new Rect();
            // Bounds cover only the first labels[index].length() characters, so the degree sign
            // does not affect them. Half their height pushes the baseline down to centre the text
            // in the circle.
            labelPaint.getTextBounds(labels[index] + "°", 0, labels[index].length(), textBounds);
            int halfTextHeight = textBounds.height() / 2;
            canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
            canvas.drawText(labels[index] + "°", point.x, point.y + halfTextHeight, labelPaint);
            // The halo goes on the maximum point when showMin is false and on the minimum point
            // when it is true. Both checks use exact float equality against minValue and minValue
            // + range.
            if((values[index] == minValue + range && !showMin) || (showMin && values[index] == minValue)) {
                pointPaint.setAlpha(150);
                canvas.drawCircle(point.x, point.y, (float)(pointRadius * 1.3), pointPaint);
            }
            RectF labelBound = labelBounds.get(index);
            // The max caption is drawn at any value equal to the top regardless of showMin; the
            // min caption is drawn only when showMin is set.
            if (values[index] == minValue + range)
                canvas.drawText(getResources().getString(R.string.max_temperature_string), point.x, labelBound.centerY(), labelPaint);
            if (values[index] == minValue && showMin)
                canvas.drawText(getResources().getString(R.string.min_temperature_string), point.x, labelBound.centerY(), labelPaint);
        }
        // Erases the full-height slot of the lower highlight column at its unshifted position. For
        // example, index 5 with a 100 px column and a 2 px dp spans x from 510 to 610. Because
        // later points are shifted right, this slot holds only the line segment, which the erase
        // cuts.
        canvas.drawRect((columnWidth*Math.min(highlightStart, highlightEnd)) + (dpUnit * Math.min(highlightStart, highlightEnd)), 0f, (columnWidth*Math.min(highlightStart, highlightEnd)) + columnWidth +  (dpUnit * Math.min(highlightStart, highlightEnd)), getHeight(), clearPaint);
        // Same erase for the upper highlight column. With the example indices, points 13 and 14
        // fall on either side of this slot.
        canvas.drawRect((columnWidth*Math.max(highlightStart, highlightEnd)) + (dpUnit * Math.max(highlightStart, highlightEnd)), 0f, (columnWidth*Math.max(highlightStart, highlightEnd)) + columnWidth +  (dpUnit * Math.max(highlightStart, highlightEnd)), getHeight(), clearPaint);
        canvas.restore();
    }

}
