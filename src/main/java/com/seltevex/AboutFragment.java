/*
 * Fragment that inflates the about layout and loads a remote page into its WebView, passing the
 * device's default language code as the lang query parameter; SplashActivity's consent form uses
 * the same address.
 */
package com.seltevex;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seltevex.englandweather.R;

import java.util.Locale;

public class AboutFragment extends Fragment
{
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.aboutlayout, container, false);

		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		webView.loadUrl("http://www.app-privacy.example/myprivacy.php?app=wtkfr&lang="
				+ Locale.getDefault().getLanguage());

		return rootView;
	}



}
