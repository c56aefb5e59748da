/*
 * Anything that can redraw itself on request; AppSettings.setRefreshable takes one.
 */
package com.apps.weather2;

public interface Refreshable 
{
     void refresh();
}
