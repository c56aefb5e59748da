/*
 * Draws a line chart of hourly values with a dot and a label per column, plus a second series
 * whose points can close a filled band with the first. setData() stores both series and the shared
 * scale; computeLayout(), run from setData() once the view has a width and from onSizeChanged(),
 * turns them into points, label boxes and paths. onDraw() paints these inside a clip whose width
 * follows chartPercentage, shifted by translateX. startAnimation() moves chartPercentage from 0 to
 * 1 through an ObjectAnimator that finds the public setChartPercentage() setter by property name.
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

/**
 * View for displaying hourly temperature change.
 */
public class HourlyChartView extends View {

    /**
     * One text per value; computeLayout() does nothing unless labels and values have equal length.
     */
    String[] labels;
    String[] secondaryLabels;

    /**
     * Plotted against minValue and valueRange from setData(), not against the array's own minimum
     * and maximum.
     */
    float[] values;
    float[] secondaryValues;
    /**
     * Fraction of the view width left unclipped in onDraw(), from 0 (nothing shown) to 1 (full
     * width).
     */
    float chartPercentage;
    /**
     * Copy of temperaturePath that, with fillBelow, is closed back along the secondary points and
     * filled.
     */
    Path linePath;
    List<PointF> points;
    List<PointF> secondaryPoints;
    /**
     * Value span mapped onto the point area's height; a zero range divides by zero and gives
     * infinite or NaN y positions.
     */
    float valueRange;
    float minValue;
    Path temperaturePath;
    Path secondaryPath;
    Paint fillPaint;
    /**
     * One box per point; onDraw() uses its centerY as the baseline for the max and min captions.
     */
    List<RectF> labelBounds;
    List<RectF> secondaryLabelBounds;
    Paint outlinePaint;
    Paint linePaint;
    Paint pointPaint;
    ObjectAnimator animator;
    float cornerRadius;
    private float bottomY;
    TextPaint labelPaint;
    TextPaint secondaryLabelPaint;
    Bitmap frameBitmap;
    private RectF chartBounds;
    /**
     * Horizontal shift applied after clipping, so the clip stays fixed in view coordinates while
     * the chart moves.
     */
    float translateX;
    int lowLineColor;
    int whiteColor;
    int lineColor;
    boolean fillBelow;
    float strokeWidth;
    float columnWidth;
    float labelGap;
    /**
     * Chooses which point gets the halo in onDraw(): the minimum when true, the maximum when
     * false.
     */
    boolean showExtremes;
    float pointRadius;
    float density;
    /**
     * Reused on every draw so onDraw() allocates no clip rectangle.
     */
    Rect clipBounds;

    /**
     * All four constructors run the same setup, with initView() last because it configures the
     * paints created here.
     */
    public HourlyChartView(Context context) {
        super(context);
        linePath = new Path();
        points = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        chartPercentage = 0;
        temperaturePath = new Path();
        secondaryPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBounds = new ArrayList<>();
        secondaryLabelBounds = new ArrayList<>();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillBelow = false;
        showExtremes = false;
        // One dp in pixels; it adds a 1-dp gap per column in computeLayout().
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        clipBounds = new Rect();
        initView(context, null);
    }

    public HourlyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePath = new Path();
        points = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        chartPercentage = 0;
        temperaturePath = new Path();
        secondaryPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBounds = new ArrayList<>();
        secondaryLabelBounds = new ArrayList<>();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillBelow = false;
        showExtremes = false;
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        clipBounds = new Rect();
        initView(context, attrs);
    }

    public HourlyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePath = new Path();
        points = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        chartPercentage = 0;
        temperaturePath = new Path();
        secondaryPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBounds = new ArrayList<>();
        secondaryLabelBounds = new ArrayList<>();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillBelow = false;
        showExtremes = false;
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        clipBounds = new Rect();
        initView(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HourlyChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        linePath = new Path();
        points = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        chartPercentage = 0;
        temperaturePath = new Path();
        secondaryPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBounds = new ArrayList<>();
        secondaryLabelBounds = new ArrayList<>();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillBelow = false;
        showExtremes = false;
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        clipBounds = new Rect();
        initView(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Points and paths depend on the view size, so they are rebuilt for the new size.
        computeLayout();
        // Replaces the alpha of 150 set in initView().
        fillPaint.setAlpha(65);
        float centerX = w / 2.0f;
        // The same color is used at both ends, so the vertical gradient from top padding to bottom
        // gives an even tint.
        fillPaint.setShader(new LinearGradient(centerX,getPaddingTop(),centerX,getHeight(),ContextCompat.getColor(getContext(),R.color.blue_color),ContextCompat.getColor(getContext(),R.color.blue_color),Shader.TileMode.CLAMP));

    }

    public void setChartPercentage(float percent) {
        this.chartPercentage = percent;
        // Invalidating here makes each animation frame redraw with the wider clip.
        invalidate();
    }

    void initView(Context context, AttributeSet attrs) {
        columnWidth = getResources().getDimension(R.dimen.mdp100);
        strokeWidth = getResources().getDimension(R.dimen.mdp3);
        labelGap = getResources().getDimension(R.dimen.mdp3);
        animator = ObjectAnimator.ofFloat(this, "chartPercentage", 0, 1);
        // The drawable is cast to BitmapDrawable, so the resource must be a bitmap or a
        // ClassCastException is thrown.
        frameBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.mipmap.hourly_temperature_frame)).getBitmap();
        // The dot radius follows the line thickness, e.g. a 3 px stroke gives 22.5 px.
        pointRadius = strokeWidth * 7.5f;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        cornerRadius = getResources().getDimension(R.dimen.mdp28);
        lowLineColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        lineColor = ContextCompat.getColor(getContext(), R.color.line_chart_low_line);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        pointPaint.setColor(lowLineColor);
        linePaint.setColor(lineColor);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        secondaryLabelPaint.setColor(whiteColor);
        secondaryLabelPaint.setTextSize(getResources().getDimension(R.dimen.msp22));
        secondaryLabelPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAlpha(150);
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        // Rounds the joins of the temperature line with an mdp28 radius.
        CornerPathEffect corners = new CornerPathEffect(getResources().getDimension(R.dimen.mdp28));
        linePaint.setPathEffect(corners);
        // Renders the view into a software layer; the paint passed controls how that layer is
        // composited.
        setLayerType(LAYER_TYPE_SOFTWARE, outlinePaint);
    }

    public void startAnimation() {
        // A call while running is ignored; otherwise the clip grows from 0 to full width over 3000
        // ms, easing in and out.
        if (!animator.isRunning()) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(3 * 1000);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps chartPercentage to 1 and stops further setter calls once the view has left
        // the window.
        if (animator.isRunning()) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    void computeLayout() {
        // Returns early and keeps the previous points and paths when the data is missing or the
        // lengths differ.
        if (values == null || labels == null || values.length != labels.length) {
            return;
        }
        // Sorting a clone leaves values in column order for plotting.
        float[] cloned = values.clone();
        Arrays.sort(cloned);
        final float minTemp = cloned[0];
        final float maxTemp = cloned[cloned.length - 1];
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float marginGap = fontHeight / 2;
        float gap = fontHeight * 1.3f;
        // Offset from baseline to text center: half of descent − ascent, minus descent.
        float tvCenterOffset = (labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent) / 2 - labelPaint.getFontMetrics().descent;
        chartBounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
                - getPaddingBottom());

        // Bounds that are used to layout the points
        RectF paddedPointBounds = new RectF(0, 0, chartBounds.width() - pointRadius, chartBounds.height() - pointRadius);
        // Shrinks the chart area by one point radius and re-centers it, leaving half a radius on
        // each side.
        paddedPointBounds.offset(chartBounds.centerX() - paddedPointBounds.centerX(), chartBounds.centerY() - paddedPointBounds.centerY());

        // The top is lowered by gap + marginGap so the label above the highest point fits; the
        // bottom is raised by half a radius.
        final RectF pointBounds = new RectF(paddedPointBounds.left, paddedPointBounds.top + gap + marginGap, paddedPointBounds.right,
                paddedPointBounds.bottom - pointRadius / 2);

        // temperature
        temperaturePath.rewind();
        int count = values.length;
        labelBounds.clear();
        points.clear();
        for (int i = 0; i < count; i++) {
            // X comes from a fixed column width, not the view width, so the chart can be wider
            // than the view; e.g. columnWidth 100 and density 2 give 50, 152, 254.
            float left = (i * columnWidth) + (columnWidth/2) + i * density;

            float height = pointBounds.height();
            // E.g. minValue 10, valueRange 20, height 200, bottom 400: value 15 maps to 400 −
            // 0.25·200 = 350.
            float top = pointBounds.bottom - (values[i] - minValue) / valueRange * height;
            points.add(new PointF(left, top + 0));
            if (i == 0) {
                temperaturePath.moveTo(left, top + 0);
            } else {
                temperaturePath.lineTo(left, top + 0);
            }

            float textLeft = left;
            float textTop = top + tvCenterOffset - gap;
            // The box is centered on the point, then shifted right by half its width so its left
            // edge sits at the point's x.
            RectF labelRectF = new RectF(textLeft - labelPaint.measureText(labels[i]) / 2, textTop - marginGap / 4, textLeft
                    + labelPaint.measureText(labels[i]) / 2, textTop + marginGap);
            labelRectF.offset(labelPaint.measureText(labels[i]) / 2, 0);
            labelBounds.add(labelRectF);
        }

        // secondaryValues must be non-null here, and secondaryLabels must cover its length.
        float[] secondaryCloned = secondaryValues.clone();
        Arrays.sort(cloned);
        final float secondaryminTemp = secondaryCloned[0];
        final float secondarymaxTemp = secondaryCloned[secondaryCloned.length - 1];
        chartBounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        // Bounds that are used to layout the points
        RectF secondaryPaddedPointBounds = new RectF(0, 0, chartBounds.width() - pointRadius, chartBounds.height() - pointRadius);
        secondaryPaddedPointBounds.offset(chartBounds.centerX() - secondaryPaddedPointBounds.centerX(), chartBounds.centerY() - secondaryPaddedPointBounds.centerY());

        final RectF secondaryPointBounds = new RectF(secondaryPaddedPointBounds.left, secondaryPaddedPointBounds.top + gap + marginGap, secondaryPaddedPointBounds.right,
                secondaryPaddedPointBounds.bottom - pointRadius / 2);
        // temperature
        secondaryPath.rewind();
        int countSecondary = secondaryValues.length;
        secondaryLabelBounds.clear();
        secondaryPoints.clear();
        for (int i = 0; i < countSecondary; i++) {
            float left = (i * columnWidth) + (columnWidth/2) + i * density;

            float height = secondaryPointBounds.height();
            // The secondary series uses the same minValue and valueRange, so both lines share one
            // vertical scale.
            float top = secondaryPointBounds.bottom - (secondaryValues[i] - minValue) / valueRange * height;
            secondaryPoints.add(new PointF(left, top + 0));
            if (i == 0) {
                secondaryPath.moveTo(left, top + 0);
            } else {
                secondaryPath.lineTo(left, top + 0);
            }
            float textLeft = left;
            float textTop = top + tvCenterOffset - gap;
            RectF labelRectF = new RectF(textLeft - secondaryLabelPaint.measureText(secondaryLabels[i]) / 2, textTop - marginGap / 4, textLeft
                    + secondaryLabelPaint.measureText(secondaryLabels[i]) / 2, textTop + marginGap);
            labelRectF.offset(secondaryLabelPaint.measureText(secondaryLabels[i]) / 2, 0);
            secondaryLabelBounds.add(labelRectF);
        }
        linePath.rewind();
        // The fill outline starts as the temperature line from left to right.
        linePath.addPath(temperaturePath);
        bottomY = getHeight() - strokeWidth;
        if (fillBelow == true) {
            // close the fill area back along the secondary line
            int count2 = countSecondary - 1;
            // Walking the secondary points from last to first leads the outline back leftwards
            // along the other series.
            for (int i = count2; i >= 0; i--) {
                linePath.lineTo(secondaryPoints.get(i).x, secondaryPoints.get(i).y);
            }

        }
        // Closing joins the outline back to the first temperature point, giving the band between
        // the two lines.
        linePath.close();
        invalidate();
    }

    public void setDrawTranslateX(float dt) {
        this.translateX = dt;
        invalidate();
    }

    /**
     * unitTemperatureLabelColor goes to the main labels and labelColor to the dots;
     * secondaryLabelPaint keeps its color.
     */
    public void setColors(int lineColor, int labelColor, int unitTemperatureLabelColor) {
        this.lineColor = lineColor;
        lowLineColor = labelColor;
        whiteColor = unitTemperatureLabelColor;
        pointPaint.setColor(labelColor);
        linePaint.setColor(lineColor);
        labelPaint.setColor(unitTemperatureLabelColor);
    }


    /**
     * While the width is still 0 the layout waits for onSizeChanged(), which calls
     * computeLayout().
     */
    public void setData(float[] values, float[] secondaryValues, String[] labels, String[] secondaryLabels, float valueRange, float minValue,
            boolean fillBelow, boolean showExtremes) {
        this.labels = labels;
        this.values = values;
        this.secondaryLabels = secondaryLabels;
        this.secondaryValues = secondaryValues;
        this.valueRange = valueRange;
        this.minValue = minValue;
        this.fillBelow = fillBelow;
        this.showExtremes = showExtremes;
        if(getWidth() > 0) {
            computeLayout();
        }
    }

    boolean hasValues(float[] values) {
        return values != null && values.length > 0;
    }

    boolean hasItems(List<?> items) {
        return items != null && items.size() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until computeLayout() has produced label boxes for non-empty values.
        if (!hasValues(values)) {
            return;
        }

        if (!hasItems(labelBounds)) {
            return;
        }
        // E.g. width 800 and chartPercentage 0.25 leave only x from 0 to 200 visible.
        clipBounds.set(0, 0, (int) (getWidth() * chartPercentage), getHeight());
        canvas.clipRect(clipBounds);
        // save() and restore() undo the translation so the next draw starts unshifted.
        canvas.save();
        canvas.translate(translateX, 0);

        for (int i = 1; i < points.size() - 1; i++) {
            PointF point = points.get(i);
        }

        // The fill is painted first so the line, dots and text appear over it.
        if(fillBelow) {
            canvas.drawPath(linePath, fillPaint);
        }

        canvas.drawPath(temperaturePath, linePaint);
        int count = values.length;
        for (int i = 0; i < count; i++) {
            final PointF point = points.get(i);
            pointPaint.setAlpha(255);
            canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);

            // Exact float comparison: only a value equal to minValue + valueRange (or minValue
            // with showExtremes) gets the 1.3× halo at alpha 150.
            if ((values[i] == minValue + valueRange && !showExtremes) || (showExtremes && values[i] == minValue)) {
                pointPaint.setAlpha(150);
                canvas.drawCircle(point.x, point.y, (float) (pointRadius * 1.3), pointPaint);
            }

            final RectF labelRectF = labelBounds.get(i);

            Rect bounds = new Rect();
            // Only labels[i].length() characters are measured, so the degree sign is left out;
            // half that height is added to the baseline to center the text on the dot.
            labelPaint.getTextBounds(labels[i] + "°", 0, labels[i].length(), bounds);
            int height = (bounds.height()/2);
            canvas.drawText(labels[i] + "°", point.x, point.y+(height), labelPaint);

            // The max caption appears at minValue + valueRange whatever showExtremes is; the min
            // caption below only when showExtremes is set.
            if (values[i] == minValue + valueRange) {
                canvas.drawText(getResources().getString(R.string.max_temperature_string) , point.x, labelRectF.centerY(), labelPaint);
            }

            if (values[i] == minValue && showExtremes) {
                canvas.drawText(getResources().getString(R.string.min_temperature_string) , point.x, labelRectF.centerY(), labelPaint);
            }
        }

        canvas.restore();
    }
}
