/*
 * Container for one dashboard tile. On construction it takes its column and row spans from the
 * config's WidgetKind and inflates a shared holder layout. The fragment is created lazily: the
 * first setVisibleOnScreen call from the grid runs loadFragment. loadFragment picks a fragment
 * class for three kinds, passes the config as arguments and adds the fragment into the holder
 * under a fresh id. Sizes come from the columnWidth, rowHeight and gap written by
 * TableauDeBordView, plus the fragment's expanded state, extra width and content height. On
 * detach, the tile removes its fragment from the activity.
 */
package com.apps.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.apps.mainpage.widgets.AdFragment;
import com.apps.mainpage.widgets.HourlyForecastFragment;
import com.apps.mainpage.widgets.HumidityForecastFragment;
import com.apps.mainpage.widgets.SevenDayWidget;
import com.apps.util.ViewIds;
import com.seltevex.englandweather.R;

public class TileView extends FrameLayout {

	private TileConfig tile;
	private RelativeLayout tileHolder;
	private RelativeLayout widgetLayout;
	private LayoutInflater inflater;
	private FragmentActivity activity;
	/**
	 * columnWidth, rowHeight and gap are written by TableauDeBordView; while they are 0, a tile
	 * without a fragment measures 0 by 0.
	 */
	public int columnWidth = 0;
	public int rowHeight = 0;
	private int widgetWidth = 1;
	private int widgetHeight = 1;
	private int widgetId = 0;
	public int gap = 0;
	private boolean enabled = true;
	private int widthOffset = 0;
	private FrameLayout.LayoutParams layoutParams;
	private BaseTileFragment fragment;
	private boolean visibleOnScreen = false;
	/**
	 * Makes sure loadFragment runs only on the first visibility report.
	 */
	private boolean initialized = false;
	DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Exceptions from the removal transaction are ignored, for example commit's
		// IllegalStateException after the activity state has been saved.
		if(fragment != null) {
			try {
				this.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			} catch (Exception e) {
			}
		}
	}

	public TileView(FragmentActivity act, TileConfig tileInfo) {
		super(act);
		this.tile = tileInfo;

		// An unrecognised type string maps to ADD_WIDGET, so the tile spans 1 by 1.
		setWidgetwidth(tile.getWidgetKind().getWidthSpan());
		setWidgetHeight(tile.getWidgetKind().getHeightSpan());
		
		inflateViews(act);

	}

	private void inflateViews(FragmentActivity act) {


		this.activity = act;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View widgetView = null;

		switch (tile.getWidgetKind()) {
		default:
			try {
				// Every kind uses the same holder layout; if inflation runs out of memory, widgetView stays
				// null and addView below receives null.
				widgetView = inflater.inflate(R.layout.item_home_widget_fragment, null);
				tileHolder = (RelativeLayout) widgetView.findViewById(R.id.tile_fragment_holder);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		this.widgetLayout = (RelativeLayout) widgetView;
		addView(widgetView);


	}

	public void loadFragment(){
		if (tileHolder != null) {
			// Every tile inflates the same layout, and the transaction finds its container by id,
			// so each holder needs its own id.
			tileHolder.setId(ViewIds.generateId());

			switch (tile.getWidgetKind()) {
			case CITY_HIGH_LOW_TEMPERATURE:
				fragment = new SevenDayWidget();
				break;
			case HOURLY:
				fragment = new HourlyForecastFragment();
				break;
			
			case HUMIDITY:
				fragment = new HumidityForecastFragment();
				break;
				
			
			// Other kinds get no fragment: hasFragment stays false and the tile keeps its bare
			// grid size.
			default:
				break;
			}

			if(fragment != null) {
				Bundle extras = new Bundle();
				extras.putString("KEY_CITY_NAME", tile.getCityName());
				extras.putInt("KEY_CITY_ID", tile.getCityId());
				extras.putString("KEY_CITY_DISPLAYED_NAME", tile.getDisplayedName());
				extras.putInt("KEY_WIDGET_ID", tile.getWidgetId());
				extras.putBoolean("KEY_WIDGET_IS_DEFAULT", tile.isDefault());
				extras.putBoolean("KEY_WIDGET_IS_MODIFIABLE", tile.isModifiable());
				extras.putBoolean("KEY_WIDGET_IS_CLICABLE", tile.isClickable());
				extras.putBoolean("KEY_WIDGET_IS_CITY", tile.isCity());
				extras.putString("KEY_WIDGET_TYPE", tile.getWidgetType());
				// Extras go in last, so an extra with the same key as a built-in argument replaces
				// it.
				for (String key : tile.getExtras().keySet()) {
					extras.putString(key, tile.getExtras().get(key));
				}
				fragment.setArguments(extras);
				// commit only schedules the transaction, so the fragment's view and content height
				// exist only once it has run.
				this.activity.getSupportFragmentManager().beginTransaction().add(tileHolder.getId(), fragment).commit();
			}

		}
		// Runs even without a fragment, which gives the tile its grid-based size.
		updateLayoutParams();
	}

	public boolean hasFragment() {
		return fragment != null;
	}

	private void updateLayoutParams() {
		layoutParams = new FrameLayout.LayoutParams(getRealWidth(), getRealHeight());
		setLayoutParams(layoutParams);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Each child fills the computed real size whatever bounds the parent passed, and the
		// params are refreshed on each pass to follow changes in fragment size.
		for (int i =0; i < getChildCount(); i++){
			View v = getChildAt(i);
			v.layout(0,0,getRealWidth(),getRealHeight());
		}
		updateLayoutParams();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
		for(int i =0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.layout(0, 0, getRealWidth(), getRealHeight());
			v.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Example with span 2, columnWidth 259 and gap 8: the collapsed width is 2*259 + 8 = 526, and
	 * an expanded fragment gives 2*2*259 + 8 = 1044 plus its extra width.
	 */
	public int getRealWidth() {
		if(fragment != null) {
			if(fragment.isExpanded() && widthOffset==0){
				return getExpandedWidth() + fragment.getExtraWidth();
			}
		}
		if(widthOffset < 0) {
			return getExpandedWidth() + widthOffset;
		}
		return (widgetWidth * columnWidth + (gap*(getWidgetwidth()-1))) + widthOffset;
	}

	public int getCollapsedWidth() {
		return (widgetWidth * columnWidth + (gap*(getWidgetwidth()-1)));
	}

	public int getExpandedWidth() {
		return (widgetWidth * columnWidth * 2 + (gap*(getWidgetwidth()-1)));
	}

	public int getRealHeight() {
		// Fragment tiles add 23dp of padding and the fragment's content height; an AdFragment uses
		// only those two. Example: span 1, row 259, content 300 and density 3 give 259 + 300 + 69
		// = 628.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
		if(fragment != null) {
			if(fragment instanceof AdFragment){
				return fragment.getContentHeight() + padding;
			} else {
				return (widgetHeight * rowHeight + (gap*(getWidgetHeight()-1))) + fragment.getContentHeight() + padding;
			}
			
		} 
		return (widgetHeight * rowHeight + (gap*(getWidgetHeight()-1)));
	}

	public int getWidgetwidth() {
		return widgetWidth;
	}
	public void setWidgetwidth(int widgetwidth) {
		this.widgetWidth = widgetwidth;
	}
	public int getWidgetHeight() {
		return widgetHeight;
	}
	public void setWidgetHeight(int widgetHeight) {
		this.widgetHeight = widgetHeight;
	}
	public int getWidgetid() {
		return widgetId;
	}
	public void setWidgetid(int widgetId) {
		if(widgetId != this.widgetId) {
			this.widgetId = widgetId;
		}
	}
	public void setEnable(boolean enable) {
		if(enable != enabled){
			enabled = enable;
		}
	}
	public TileConfig getTile() {
		return tile;
	}
	public void setVisibleOnScreen(boolean visible) {
		// Only the first call loads the fragment; later calls just record the flag.
		visibleOnScreen = visible;
		if(!initialized ) {
			loadFragment();
			initialized = true;

		}
	}
}
