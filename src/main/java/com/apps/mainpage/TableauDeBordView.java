/*
 * Dashboard grid that places TileView children in rows inside a FrameLayout. On the first layout
 * pass it sizes cells from the screen width in dp, and on every pass it flows each tile after the
 * one before it. It records each touch point, and its own click handler turns that point into a
 * tile index for the item-click listener. Once a ScrollView is set, each layout pass and each
 * touch on the scroll view checks which tiles show on screen and reports it to every tile, and the
 * first report makes a tile load its fragment. The measured height fits the last tile but is never
 * less than the scroll view's height.
 */
package com.apps.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class TableauDeBordView extends FrameLayout implements View.OnClickListener {
	private ScrollView scrollView;
	private int contentHeight = 0;
	/**
	 * Share of each equal column slice that a cell keeps; the rest is divided into gaps.
	 */
	public static float columnRatio = 0.96f;

	private int baseColumns = 1;
	protected int columnCount;
	protected int cellWidth;
	protected int cellHeight;
	protected int gap;
	protected int densityDpi;

	protected Handler handler = new Handler();
	protected int lastX = -1;
	protected int lastY = -1;
	protected View.OnClickListener clickListener;
	protected boolean itemClickEnabled = true;
	/**
	 * Holds one -1 per tile, kept index-aligned with the children by addTile, clearTiles and
	 * removeViewAt.
	 */
	protected ArrayList<Integer> childIndexes = new ArrayList<Integer>();

	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Column count, cell size and gap are computed once; later size changes reuse them.
	 */
	private boolean laidOut = false;

	public TableauDeBordView(Context context, AttributeSet xmlSet) {
		super(context, xmlSet);
		setupClickListener();
		setChildrenDrawingOrderEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

	}

	protected void setupClickListener() {
		super.setOnClickListener(this);
	}

	/**
	 * Outside listeners are stored, not installed, because this view stays the real click listener
	 * so that it can find the tapped tile.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * cellWidth and cellHeight are 0 before the first layout, but layoutTiles rewrites each tile's
	 * values on every pass.
	 */
	public void addTile(TileView tile) {
		contentHeight = contentHeight + tile.getWidgetHeight();
		tile.columnWidth = cellWidth;
		tile.rowHeight = cellHeight;
		super.addView(tile);
		childIndexes.add(-1);
		tile.invalidate();
		tile.requestLayout();
	}

	public void clearTiles() {
		removeAllViews();
		childIndexes.clear();
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		childIndexes.remove(index);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutTiles(changed, left, top, right, bottom);
	}

	protected void layoutTiles(boolean changed, int left, int top, int right, int bottom) {

		if(!laidOut) {
			int width = right - left;
			float dpWidth = (width / (densityDpi / 160f));
			columnCount = getNumOfCol();

			// one more column for each step of remaining width, each step 40dp wider than the last
			int colWidth = 240;
			float widthLeftToFill = dpWidth - 280f;
			while (widthLeftToFill > 0) {
				columnCount++;
				widthLeftToFill = widthLeftToFill - colWidth;
				colWidth = colWidth + 40;
			}

			// Example at 160 dpi and 1080 px: 800 dp left adds columns at 240 and 280 and a last
			// one at 320 (-40 left), so 4 columns. The cell is then round(270 * 0.96) = 259, and
			// the gap is (1080 - 1036) / 5 = 8.
			cellWidth = width / columnCount;
			cellWidth = Math.round(cellWidth * columnRatio);
			cellHeight = cellWidth;

			gap = (width - (cellWidth * columnCount)) / (columnCount + 1);

			laidOut = true;
		}


		// getChildAt(-1) returns null, so the first child has no predecessor.
		for (int i = 0; i < getChildCount(); i++) {
			TileView view = (TileView) getChildAt(i);
			TileView previousView = (TileView) getChildAt(i-1);
			
			Point position = getChildPosition(i); 

			view.columnWidth = cellWidth;
			view.rowHeight = cellHeight;
			view.gap = gap;
			// A fragment tile that shares a row can start left of its collapsed slot; the previous
			// tile is then moved so that its right edge ends one gap before this tile.
			if (previousView != null && view.hasFragment() && position.x > gap) {
				int previousLeft = position.x - gap - previousView.getRealWidth();
				previousView.layout(previousLeft, position.y, previousLeft + previousView.getRealWidth(), previousView.getTop()+previousView.getRealHeight());
			} 
			// The right edge adds one gap per extra column span to getRealWidth. For example, span
			// 2, real width 526 and gap 8 give 534.
			view.layout(position.x, position.y, position.x + view.getRealWidth() + ((view.getWidgetwidth()-1)*gap), position.y + view.getRealHeight());
		}

		updateVisibility();
		
	}

	class ScrollTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			updateVisibility();
			return false;
		}
	}

	/**
	 * getLocalVisibleRect overwrites rect with the tile's own visible part and returns whether any
	 * part is visible. Nothing happens until setScrollView has been called.
	 */
	private void updateVisibility() {
		if(scrollView != null) {
			Rect rect = new Rect();
			scrollView.getHitRect(rect);

			for (int i = 0; i < getChildCount(); i++) {
				TileView tile = (TileView) getChildAt(i);
				boolean visible = tile.getLocalVisibleRect(rect);
				tile.setVisibleOnScreen(visible);

			}
		}
	}

	/**
	 * Comparisons are strict, so a point on a tile edge or in a gap gives -1; the lowest matching
	 * index wins.
	 */
	public int findChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			TileView view = (TileView)getChildAt(i);
			if (x > view.getLeft() && x < view.getRight() && y > view.getTop() && y < view.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Positions a tile from its predecessor's current bounds, so tiles must be laid out in index
	 * order, as layoutTiles does. A tile joins the row only if the predecessor starts at the left
	 * gap and both collapsed widths fit before getRight(); otherwise it starts one gap below the
	 * predecessor. As a result, at most two tiles share a row.
	 */
	protected Point getChildPosition(int index) {
		int left = gap;
		int top = gap;

		TileView child = (TileView) getChildAt(index);
		TileView previousView = (TileView) getChildAt(index-1);
		int childWidth = child.getRealWidth();
		int childCollapsedWidth = child.getCollapsedWidth();
		boolean hasFragment = child.hasFragment();
		
		if(previousView != null) {
			int lastPreviousLeft = previousView.getLeft();
			int lastPreviousWidth = previousView.getRealWidth();
			int lastPreviousCollapsedWidth = previousView.getCollapsedWidth();
			top = previousView.getTop();
			int lastPreviousHeight = previousView.getRealHeight();
			int realCurrentWidth = childCollapsedWidth;

			if (lastPreviousLeft + lastPreviousCollapsedWidth+realCurrentWidth <= getRight()
					&& lastPreviousLeft == gap) {
				if(hasFragment) {
					// Right-aligns a fragment tile: its right edge lands where its collapsed width
					// would end, so any extra width grows to the left.
					left = gap + lastPreviousCollapsedWidth + gap +realCurrentWidth - childWidth;
				} else {
					left = lastPreviousLeft + lastPreviousWidth + gap;
				}
			} else {

				left = gap;
				top = top + lastPreviousHeight + gap;
			}



		}

		return new Point(left, top);
	}

	@Override
	public void onClick(View v) {
		if (itemClickEnabled && itemClickListener != null && getLastIndex()!=-1) {
			TileView tile = (TileView) getChildAt(getLastIndex());
			// Passes the tile index as position and index / columnCount as the id argument, with a
			// null AdapterView.
			itemClickListener.onItemClick(null, tile, getLastIndex(), getLastIndex() / columnCount);
		}
	}

	protected int getMaxScroll() {
		TileView lastView = (TileView) getChildAt(getChildCount() - 1);
		if(lastView != null) {
			// This value is negative when the content is shorter than this view, and 0 when there
			// are no children.
			return lastView.getTop() + lastView.getRealHeight() - getHeight();
		}
		return 0;
	}

	public int getLastIndex() {
		return findChildAt(lastX, lastY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The last touch point picks the tile that onClick reports.
		lastX = (int) event.getX();
		lastY = (int) event.getY();
		return super.dispatchTouchEvent(event);
	}
	



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Fallback minimum of 200 pixels when no ScrollView has been set.
		int scrollHeight = 200;
		if(getScrollView() != null){
			scrollHeight = getScrollView().getHeight();
		}

		int viewHeight = 0;
		TileView lastView = (TileView) getChildAt(getChildCount() - 1);
		if(lastView != null) {
			viewHeight = contentHeight + (cellHeight * 4);
			viewHeight = lastView.getTop() + lastView.getRealHeight() + 20;
		}
		
		// The final height is the last tile's bottom plus 20 pixels, raised to the scroll view's
		// height if that is larger.
		int height = Math.max(scrollHeight, viewHeight);

		setMeasuredDimension(getMeasuredWidth(), height);
	}


	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}


	public int getNumOfCol() {
		return baseColumns;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Requires a non-null view and replaces any touch listener already set on it;
	 * ScrollTouchListener returns false, so scrolling still proceeds.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
		this.scrollView.setDrawingCacheEnabled(true);
		this.scrollView.setOnTouchListener(new ScrollTouchListener());
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Identity order: children draw by index, so later tiles paint over earlier ones.
		return i;
	}

}
