/*
 * Shows the preference screen with the current temperature and wind units in their titles, and
 * keeps those titles and the ad consent choice in step as values change. onCreate builds the
 * screen, labels the ads entry from the consent status, drops the ads section unless AppSettings
 * reports isRated(), and registers for preference changes; onDestroy unregisters. Changing the ads
 * list sets the consent status to match.
 */
package com.apps.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.seltevex.englandweather.R;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	ListPreference cityPref;
	ListPreference temperaturePref;
	ListPreference windPref;
	ListPreference adsPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		temperaturePref = (ListPreference) this.getPreferenceScreen()
				.findPreference("temperature");
		// The title is the resource label, " : " and the stored unit, falling back to "C" when
		// none is stored.
		temperaturePref.setTitle(this.getResources().getString(
				R.string.temperature_string) + " : "
				+ getPreferenceScreen().getSharedPreferences().getString("temperature", "C"));

		windPref = (ListPreference) this.getPreferenceScreen().findPreference(
				"wind");
		windPref.setTitle(this.getResources().getString(R.string.wind_string)
				+ " : " + getPreferenceScreen().getSharedPreferences().getString("wind", "Kmph"));

		cityPref = (ListPreference) this.getPreferenceScreen().findPreference("UKCityId");
		adsPref = (ListPreference) this.getPreferenceScreen().findPreference("adsproperty");
		
		ConsentInformation consentInformation = ConsentInformation
        .getInstance(this.getActivity());
		// Only PERSONALIZED gives the personalized-ads title; every other status, unknown
		// included, shows the non-personalized one.
		if (adsPref != null && consentInformation.getConsentStatus().equals(ConsentStatus.PERSONALIZED))
			adsPref.setTitle(this.getResources().getString(R.string.pads_string));
		else if (adsPref != null) {
			adsPref.setTitle(this.getResources().getString(R.string.npads_string));
		}
		// When isRated() is false, the whole "adsproperties" entry is removed from the screen.
		if(!((AppSettings)ServiceLocator.instance
				.lookup(WeatherManager.class.getName())).isRated())
			getPreferenceScreen().removePreference(getPreferenceScreen().findPreference("adsproperties"));
		
		// Registered here and unregistered in onDestroy, so changes reach this fragment only while
		// it exists.
		this.getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		this.getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Changes that arrive while the fragment is detached are ignored.
		if(isDetached())
			return;
		if (key.equals("temperature")) {
			String temperature = sharedPreferences.getString(key, "c");
			// Titles are only updated while an activity is attached, because getResources() needs
			// one.
			if(getActivity() != null)	
				temperaturePref.setTitle(this.getResources().getString(
						R.string.temperature_string)
						+ " : " + temperature);
		} else if (key.equals("UKCityId")) {
			sharedPreferences.getInt(key, 377);
		} else if (key.equals("wind")) {
			String wind = sharedPreferences.getString(key, "c");
			if(getActivity() != null)
				windPref.setTitle(this.getResources()
						.getString(R.string.wind_string)
						+ " : " + wind);
		}else if (key.equals("adsproperty")) {
			String ads = sharedPreferences.getString(key, "pads");
			if(getActivity() != null)
			{
				ConsentInformation consentInformation = ConsentInformation
		                .getInstance(this.getActivity());
				// "pads", which is also the default when the key is missing, sets PERSONALIZED;
				// any other value sets NON_PERSONALIZED, and the title follows the choice.
				if("pads".equals(ads))
				{
					consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
					adsPref.setTitle(this.getResources().getString(R.string.pads_string));
				}
				else
				{
					consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
					adsPref.setTitle(this.getResources().getString(R.string.npads_string));
				}
			}
		}
	}
}
