/*
 * Shows a seven-cell grid in which each cell holds a bitmap snapshot of one day layout taken from
 * the main activity. While this screen is open it hides the main activity's swipe view. Tapping a
 * cell scrolls the swipe view to that page, shows it again and finishes this activity. Going back
 * also makes the swipe view visible again. Every step reaches the main activity through the shared
 * settings, so those settings must be registered with a live main activity before this screen
 * starts.
 */
package com.seltevex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

import uk.co.jasonfry.android.tools.ui.SwipeView;

public class HomeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	GridView gridView;

	private AppSettings appState;
	/**
	 * Seven identical placeholders, one per grid cell. Each cell's image is overwritten by a
	 * snapshot in getView, but the array still needs at least seven entries or icons[position]
	 * throws.
	 */
	private static final Integer[] dayIcons = { R.drawable.arrow1,
			R.drawable.arrow1, R.drawable.arrow1, R.drawable.arrow1,
			R.drawable.arrow1, R.drawable.arrow1, R.drawable.arrow1 };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelayout);
		appState =  (AppSettings)ServiceLocator.instance.get(WeatherManager.class.getName());
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new DayAdapter(this, dayIcons));
		// Hiding the swipe view here pairs with the calls in onBackPressed and onItemClick that
		// show it again; both exit paths must keep that call.
		appState.getMainActivity().findViewById(R.id.real_view_switcher)
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds an ARGB bitmap at the view's current size, draws the background (or fills it white)
	 * and then the view on top. Bitmap.createBitmap throws for a width or height of zero, so the
	 * day layouts must already be laid out when the grid asks for cells.
	 */
	public Bitmap captureView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appState.getMainActivity().findViewById(R.id.real_view_switcher)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * The grid position doubles as the swipe view page index, so cell 0 goes to page 0. This holds
	 * only while the pages follow the same day order as the layouts in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos,
			long id) {
		((SwipeView) (appState.getMainActivity().findViewById(R.id.real_view_switcher))).scrollToPage(pos);
		appState.getMainActivity().findViewById(R.id.real_view_switcher).setVisibility(View.VISIBLE);
		finish();
	}
	public class DayAdapter extends BaseAdapter {
		private Activity context;
		public Integer[] icons;

		public DayAdapter(HomeActivity localContext, Integer[] resIds) {
			context = localContext;
			icons = resIds;

		}

		/**
		 * Fixed at seven to match switch cases 0 to 6 in getView and the length of dayIcons.
		 */
		public int getCount() {
			return 7;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call makes a new ImageView sized 100 by 120 pixels.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(icons[position]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new GridView.LayoutParams(100, 120));
			RelativeLayout dayLayout = null;
			switch (position) {
			case 0:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day1Layout);
				break;
			case 1:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day2Layout);
				break;
			case 2:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day3Layout);
				break;
			case 3:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day4Layout);
				break;
			case 4:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day5Layout);
				break;
			case 5:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day6Layout);
				break;
			case 6:
				dayLayout = (RelativeLayout) appState.getMainActivity().findViewById(
						R.id.day7Layout);
				break;
			default:
				return imageView;
			}
			// The snapshot shows the day layout as it looks when the grid builds the cell; later
			// changes to that layout do not reach the grid.
			imageView.setImageBitmap(captureView(dayLayout));
			return imageView;
		}
	}
}
