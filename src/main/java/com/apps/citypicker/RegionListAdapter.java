/*
 * Backs an ExpandableListView with a list of Region objects. Each group row shows the region's
 * name, and each child row shows a City's displayed name with an icon fetched from its URL through
 * the shared Volley image loader. The list is held by reference, so counts and rows follow its
 * current contents.
 */
package com.apps.citypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.apps.articles.VolleyManager;
import com.apps.weather2.City;
import com.apps.weather2.Region;
import com.seltevex.englandweather.R;

import java.util.ArrayList;

class RegionListAdapter extends BaseExpandableListAdapter {
	private ArrayList<Region> groups;
	private Context context;

	public RegionListAdapter(Context context, ArrayList<Region> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions (see getGroupId and getChildId), so they stay stable only while
		// the list underneath keeps its order.
		return true;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getCities().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getCities().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so the first city of every group has id 0.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Region group = (Region) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root layout parameters in the layout file are
			// ignored; a recycled group view is reused as it is.
			convertView = inflater.inflate(R.layout.group_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_name);
		tv.setText(group.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.choiceslistrow, parent, false);
		NetworkImageView iconView = (NetworkImageView) rowView
				.findViewById(R.id.imgIcon);
		// set new title to the textView
		TextView textView = (TextView) rowView.findViewById(R.id.txtTitle);

		textView.setText(((City) getChild(groupPosition, childPosition))
				.getDisplayedName());
		// NetworkImageView loads the URL asynchronously through the shared ImageLoader.
		iconView.setImageUrl((((City) getChild(groupPosition, childPosition))
				.getIcon()), VolleyManager.getInstance().getImageLoader());
		return rowView;
	}
}
