// Stand-in for jasonfry's android-tools PageControl: a row of dots, one per page of a SwipeView,
// the current page's dot drawn with the active drawable and the others with the inactive one
// (plain circles while none is set).
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int indicatorSize;
    private Drawable activeDrawable;
    private Drawable inactiveDrawable;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorSize = Math.round(7 * context.getResources().getDisplayMetrics().density);
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        requestLayout();
        invalidate();
    }

    public void setActiveDrawable(Drawable drawable) {
        activeDrawable = drawable;
        invalidate();
    }

    public void setInactiveDrawable(Drawable drawable) {
        inactiveDrawable = drawable;
        invalidate();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    /** Dots are one dot apart. */
    private int rowWidth() {
        return pageCount > 0 ? (2 * pageCount - 1) * indicatorSize : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = rowWidth() + getPaddingLeft() + getPaddingRight();
        int height = indicatorSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = (getWidth() - rowWidth()) / 2;
        int y = (getHeight() - indicatorSize) / 2;
        for (int i = 0; i < pageCount; i++, x += 2 * indicatorSize) {
            boolean active = i == currentPage;
            Drawable dot = active ? activeDrawable : inactiveDrawable;
            if (dot != null) {
                dot.setBounds(x, y, x + indicatorSize, y + indicatorSize);
                dot.draw(canvas);
            } else {
                paint.setColor(active ? Color.WHITE : Color.GRAY);
                float radius = indicatorSize / 2f;
                canvas.drawCircle(x + radius, y + radius, radius, paint);
            }
        }
    }
}
