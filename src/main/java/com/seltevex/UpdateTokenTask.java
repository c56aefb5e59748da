package com.seltevex;

import android.content.Context;

/**
 * Sends the current FCM token to the app's server after every token refresh.
 */
public class UpdateTokenTask extends RegisterTokenTask {

	public UpdateTokenTask(Context context, String token) {
		super(context, token);
		// This sends the same form POST as the parent, to the update endpoint.
		path = "/api/updatetoken.php";
	}
}
