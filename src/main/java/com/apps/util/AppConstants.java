/*
 * Holds app-wide constants: an AdMob ad unit id, two fully opaque colours built with Color.argb,
 * and a fixed array of TimeSlot entries for UK towns.
 */
package com.apps.util;

import android.graphics.Color;

import com.apps.weather2.TimeSlot;

public class AppConstants {
	
	/**
	 * Not final, so any code can reassign it at runtime, and every reader then sees the new value.
	 */
	public static String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	public final static int greenColor =  Color.argb(255, 81, 219, 35);
	public final static int orangeColor =  Color.argb(255, 255, 128, 0);

	/**
	 * The array reference is final but its slots are not, so callers can still swap entries. Each
	 * entry passes the town name twice and 0 last, and Southampton and Truro share 379.
	 */
	public final static TimeSlot[] cities = {
			new TimeSlot(390, "Newcastle","Newcastle",0),
			new TimeSlot(398, "Inverness","Inverness",0),
			new TimeSlot(387, "Norwich","Norwich",0),
			new TimeSlot(396, "Thurso","Thurso",0),
			new TimeSlot(395, "Stornoway","Stornoway",0),
			new TimeSlot(384, "Liverpool","Liverpool",0),
			new TimeSlot(388, "Nottingham","Nottingham",0),
			new TimeSlot(402, "Dumfries","Dumfries",0),
			new TimeSlot(391, "Belfast","Belfast",0),
			new TimeSlot(392, "Edinburgh","Edinburgh",0),
			new TimeSlot(386, "York","York",0),
			new TimeSlot(389, "Corwen","Corwen",0),
			new TimeSlot(399, "Enniskillen","Enniskillen",0),
			new TimeSlot(381, "Exeter","Exeter",0),
			new TimeSlot(393, "Aberdeen","Aberdeen",0),
			new TimeSlot(378, "Canterbury","Canterbury",0),
			new TimeSlot(383, "Birmingham","Birmingham",0),
			new TimeSlot(382, "Carmarthen","Carmarthen",0),
			new TimeSlot(379, "Southampton","Southampton",0),
			new TimeSlot(379, "Truro","Truro",0),
			new TimeSlot(377, "London","London",0),
			new TimeSlot(394, "FortWilliam","FortWilliam",0)
	};

}
