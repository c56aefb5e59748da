/*
 * Top-level Gson model for the maps JSON: the continents under key maps, left null if that key is
 * absent.
 */
package com.apps.weather2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapsResponse 
{
	@SerializedName("maps")
	@Expose
	private List<Continent> maps = null;
	
	public List<Continent> getMaps()
	{
		return maps;
	}
}
