/*
 * Base fragment for one dashboard tile. After its view is created, it reads the arguments bundle
 * (filled by TileView.loadFragment) to label the tile, route taps and build a popup options menu
 * on the edit button. Tapping that image button shows the menu, with entries hidden according to
 * the default and modifiable flags. Any other tapped view plays a click animation, with this
 * fragment as the animation listener. TileView reads the expanded state, extra width and content
 * height exposed here when it sizes the tile, and subclasses supply the title.
 */
package com.apps.mainpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.seltevex.UpdateWidgetActivity;
import com.seltevex.englandweather.R;

public abstract class BaseTileFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    /**
     * When expanded is true, TileView.getRealWidth uses twice the collapsed column width plus
     * extraWidth.
     */
    private boolean expanded = false;
    private int extraWidth = 0;
    /**
     * TileView.getRealHeight adds this on top of the row span and padding; for an AdFragment it
     * replaces the row span.
     */
    private int contentHeight = 0;
    /**
     * Built once in onViewCreated and reused on every edit-button tap, so items hidden in onClick
     * stay hidden for later shows.
     */
    private PopupMenu optionsMenu;

    public boolean isExpanded() {
        return expanded;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getExtraWidth() {
        return extraWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires non-null arguments. Only clickable tiles send whole-view taps to onClick, which
        // then takes the animation branch.
        if (getArguments().getBoolean("KEY_WIDGET_IS_CLICABLE")) {
            view.setOnClickListener(this);
        }

        TextView textView = (TextView) view.findViewById(R.id.cityname);
        if(textView != null) {
            // Shows "<displayed name> - <title>"; a missing name argument prints as "null" through
            // string concatenation.
            textView.setText(getArguments().getString("KEY_CITY_DISPLAYED_NAME") + " - " + getTitle());
        }

        AppSettings mSettings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());


        View editButton = view.findViewById(R.id.editbutton);
        optionsMenu = new PopupMenu(getActivity(), editButton);
        MenuInflater inflater = optionsMenu.getMenuInflater();
        inflater.inflate(R.menu.widget_menu, optionsMenu.getMenu());
        if(editButton != null) {
            editButton.setOnClickListener(this);

            // A default tile that is not modifiable would have both menu items hidden in onClick,
            // so the button is hidden instead.
            if(getArguments().getBoolean("KEY_WIDGET_IS_DEFAULT")  && !getArguments().getBoolean("KEY_WIDGET_IS_MODIFIABLE")){
                editButton.setVisibility(View.GONE);
            }
        }
    }

    public abstract String getTitle();

    @Override
    public void onClick(final View view) {

        // The edit button is expected to be the only ImageView routed here; the tile root or any
        // other view gets the animation.
        if(view instanceof ImageView) {
            final boolean isWidgetDefault = getArguments().getBoolean("KEY_WIDGET_IS_DEFAULT");
            final boolean isWidgetModifiable = getArguments().getBoolean("KEY_WIDGET_IS_MODIFIABLE");

            // Items are addressed by position in R.menu.widget_menu, so reordering that menu
            // changes which flag hides which item; nothing here makes an item visible again.
            if(isWidgetDefault){
                optionsMenu.getMenu().getItem(1).setVisible(false);
            }
            if(!isWidgetModifiable){
                optionsMenu.getMenu().getItem(0).setVisible(false);
            }

            optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    final int widgetId = getArguments().getInt("KEY_WIDGET_ID");
                    final String widgetType = getArguments().getString("KEY_WIDGET_TYPE");
                    final boolean isDefault = getArguments().getBoolean("KEY_WIDGET_IS_DEFAULT");
                    // Delete only removes the "widget"+id preference (for id 7, "widget7") and
                    // commits it synchronously; this handler does not remove the tile view.
                    switch (item.getItemId()) {
                        case R.id.delete:
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.remove("widget"+widgetId);
                            prefsEditor.commit();
                            break;
                        case R.id.update:
                            Intent intent = new Intent(getContext(), UpdateWidgetActivity.class);
                            intent.putExtra("KEY_WIDGET_TYPE", widgetType);
                            intent.putExtra("KEY_WIDGET_ID", widgetId);
                            intent.putExtra("KEY_WIDGET_IS_DEFAULT",isDefault);
                            startActivity(intent);
                            break;
                    }
                    // Every item click is reported as handled, including ids matched by neither
                    // case.
                    return true;
                }
            });
            optionsMenu.show();
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_click);
            animation.setAnimationListener(this);
            view.startAnimation(animation);
        }
    }
}
