/*
 * Reacts to Firebase token refreshes. If no token is stored yet it starts a registration task; in
 * every case it then stores the new token and starts an update task, so the first refresh runs
 * both tasks. Tokens are kept in a private preferences file named after the simple name of
 * MainActivity.
 */
package com.seltevex;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		String token = FirebaseInstanceId.getInstance().getToken();
		// Get updated InstanceID token.
		System.err.println("Token :" + token);
		if ("".equals(getStoredToken(getApplicationContext()))) {
			RegisterTokenTask task = new RegisterTokenTask(getApplicationContext(), token);
			task.execute();

		}
		storeToken(getApplicationContext(), token);
		UpdateTokenTask task = new UpdateTokenTask(getApplicationContext(), token);
		task.execute();

	}

	private String getStoredToken(Context context){
		return getPreferences(context).getString("fcm_token", "");

	}
	/**
	 * Reads through the service itself and ignores the context argument, while storeToken writes
	 * through the context passed in. Both use the same file name, so they refer to the same store.
	 */
	private SharedPreferences getPreferences(Context context) {
		return getSharedPreferences(
				MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private void storeToken(Context context, String token) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE).edit();
		prefs.putString("fcm_token", token);
		prefs.commit();
	}
}
