/*
 * Kinds of user selection passed to AppSettings.handleSelection and getSelectionIndex.
 */
package com.apps.weather2;

public enum SelectionType {

   MAP_SLIDING,
   MENU_SELECTION,
   PERIOD_SELECTION,
   MAP_MODE_SELECTION,
   ARTCILE_SELECTION,
   ALERT_MENU_SELECTION
	
	
}
