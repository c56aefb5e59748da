/*
 * Holds an index, name, label and hour count set in the constructor; the fields are
 * package-private, so code in this package can still change them.
 */
package com.apps.weather2;

public class TimeSlot
{	
	String name;
	String label;
	int hours = 0;
	int index = 0;
	public TimeSlot(int index, String name, String label, int hours)
	{
		this.name = name;
		this.label = label;
		this.hours = hours;
		this.index = index;
	}
	
	public String getName() {
		return name;
	}
	
	public int getHours() {
		return hours;
	}
	
	public String getLabel() {
		return label;
	}
	
	
	public int getIndex() {
		return index;
	}
	
}
