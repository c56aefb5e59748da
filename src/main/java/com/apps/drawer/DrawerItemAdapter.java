/*
 * Renders drawer rows from the items list. Header rows use headerLayout and show only a title in a
 * bold font loaded from assets. Other rows use itemLayout and also get a counter, an optional icon
 * and an optional colored tag strip.
 */
package com.apps.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltevex.englandweather.R;

import java.util.List;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	int itemLayout;
	int headerLayout;
	List<DrawerItem> items;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItem item = items.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Each row is inflated fresh from the layout for its kind; convertView is not reused.
		View view = null;
		if (item.isHeader()) {
			view = inflater.inflate(headerLayout, parent, false);
		} else {
			view = inflater.inflate(itemLayout, parent, false);
		}
		TextView item_title = (TextView) view
				.findViewById(R.id.txvDrawerItemTitle);
		// Loads the typeface from the assets again for every row.
		item_title.setTypeface(Typeface.createFromAsset(context.getAssets(),"RobotoB.ttf"));
		item_title.setText(item.getTitle());

		if (!item.isHeader()) {
			TextView item_counter = (TextView) view
					.findViewById(R.id.txvDrawerItemCounter);
			// Counts above 99 show as "99+" (150 gives "99+", 7 gives "7"); zero or a negative
			// count hides the counter.
			if (item.getCounter() > 0) {
				
				item_counter
						.setText(item.getCounter() > 99 ? ("99+")
								: ("" + item.getCounter()));
			} else {
				
				item_counter.setVisibility(View.GONE);
			}

			DrawerIconView item_icon = (DrawerIconView) view
					.findViewById(R.id.imgDrawerItemIcon);
			// An icon resource of 0 leaves the icon view with its visibility from the layout.
			if (item.getIconRes() != 0){
				item_icon.setVisibility(View.VISIBLE);
				item_icon.setImageDrawable(context.getResources().getDrawable(
						item.getIconRes()));
			}
			View tagView = view.findViewById(R.id.drawerTagColor);
			if (item.getTagColor() != null) {
				// Color.parseColor takes forms such as "#RRGGBB" and throws
				// IllegalArgumentException on text it cannot parse.
				tagView.setBackgroundColor(Color.parseColor(item.getTagColor()));
				tagView.setVisibility(View.VISIBLE);
			} else
				tagView.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * ArrayAdapter gets no context and no resource here; getView works only from the context,
	 * layout and items fields.
	 */
	protected DrawerItemAdapter() {
		super(null, 0);  
	}
}
