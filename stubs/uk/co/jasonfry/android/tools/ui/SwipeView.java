// Stand-in for jasonfry's android-tools SwipeView: a horizontal pager. Its children (from layout
// XML or addView) are pages as wide as the view; a swipe or a call turns to a whole page, and a
// page change is told to the OnPageChangedListener and the PageControl.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPage, int newPage);
    }

    private final LinearLayout pages;
    private int currentPage;
    private int flingDirection;
    private PageControl pageControl;
    private OnPageChangedListener onPageChangedListener;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        pages.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                showPageInControl();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (currentPage >= pages.getChildCount()) {
                    scrollToPage(pages.getChildCount() - 1);
                }
                showPageInControl();
            }
        });
        super.addView(pages, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListener = listener;
    }

    public void setPageControl(PageControl pageControl) {
        this.pageControl = pageControl;
        showPageInControl();
    }

    /** Jumps to the page. */
    public void scrollToPage(int page) {
        page = toPage(page);
        scrollTo(page * getWidth(), 0);
        setCurrentPage(page);
    }

    public void smoothScrollToPage(int page) {
        page = toPage(page);
        smoothScrollTo(page * getWidth(), 0);
        setCurrentPage(page);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        pages.addView(child, index, params);
    }

    @Override
    public void addView(View child, int index) {
        pages.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        pages.addView(child, params);
    }

    @Override
    public void addView(View child) {
        pages.addView(child);
    }

    @Override
    public void removeViews(int start, int count) {
        pages.removeViews(start, count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        boolean resized = false;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup.LayoutParams params = pages.getChildAt(i).getLayoutParams();
            if (width > 0 && params.width != width) {
                params.width = width;
                resized = true;
            }
        }
        if (resized) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            scrollTo(currentPage * getWidth(), 0);
        }
    }

    /** A fling turns one page in its direction instead of scrolling freely. */
    @Override
    public void fling(int velocityX) {
        // Unlike HorizontalScrollView's fling, which keeps scrolling with the velocity, this
        // starts no scroll; it only records the fling's sign (-1, 0 or 1), and onTouchEvent turns
        // one page that way when the touch ends.
        flingDirection = Integer.signum(velocityX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            int page = flingDirection != 0
                    ? currentPage + flingDirection
                    : Math.round((float) getScrollX() / getWidth());
            flingDirection = 0;
            smoothScrollToPage(page);
        }
        return handled;
    }

    private int toPage(int page) {
        return Math.max(0, Math.min(page, pages.getChildCount() - 1));
    }

    private void setCurrentPage(int page) {
        if (page != currentPage) {
            int oldPage = currentPage;
            currentPage = page;
            showPageInControl();
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(oldPage, page);
            }
        }
    }

    private void showPageInControl() {
        if (pageControl != null) {
            pageControl.setPageCount(pages.getChildCount());
            pageControl.setCurrentPage(currentPage);
        }
    }
}
