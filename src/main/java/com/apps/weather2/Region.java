/*
 * Pairs a region name with its City list; both are plain fields set by setters, and the list
 * starts as null.
 */
package com.apps.weather2;

import java.util.ArrayList;

public class Region {

	private String name;
    private ArrayList<City> cities ;
    
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<City> getCities() {
		return cities;
	}
	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}
    
    
    

}
