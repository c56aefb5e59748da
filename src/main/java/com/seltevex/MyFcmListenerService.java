/*
 * Handles incoming Firebase data messages in one of two ways. A message whose type is
 * "configuration" stores the main and fallback server values in default shared preferences. Any
 * other message is compared with the last remembered id and date, remembered, and then shown as a
 * notification that opens SplashActivity with an action taken from the message. Duplicate checking
 * looks only at the single most recent message, so a repeat of an older one is shown again.
 */
package com.seltevex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seltevex.englandweather.R;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private static final int NOTIFICATION_ID = 1;

    /**
     * Builds a notification on the "default" channel and creates that channel on Android O and
     * later. The four known action names pass through unchanged; any other value, including null,
     * becomes DEFAULT_NOTIFICATION_INTENT.
     */
    private void showNotification(String message, String title, String action,String url) {
    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	NotificationCompat.Builder mBuilder =
    	        new NotificationCompat.Builder(this, "default")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.logo_icon)
    	        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
    	        .setContentText(message);
    	Intent resultIntent = new Intent(this, SplashActivity.class);
    	PendingIntent resultPendingIntent =
    			PendingIntent.getActivity(this, 0, resultIntent, 0);
    	mBuilder.setAutoCancel(true);
    	Intent notificationIntent = new Intent(this, SplashActivity.class);
    	if ("OPEN_ALERT_FRAGMENT_ACTION".equals(action)) {
    		notificationIntent.setAction("OPEN_ALERT_FRAGMENT_ACTION");
    	} else if ("OPEN_DETAILED_FORECAST_FRAGMENT_ACTION".equals(action)) {
    		notificationIntent.setAction("OPEN_DETAILED_FORECAST_FRAGMENT_ACTION");
    	} else if ("OPEN_LOCAL_NEWS_FRAGMENT_ACTION".equals(action)) {
    		notificationIntent.setAction("OPEN_LOCAL_NEWS_FRAGMENT_ACTION");
    	} else if ("OPEN_MAIN_ACTION".equals(action)) {
    		notificationIntent.setAction("OPEN_MAIN_ACTION");
    	} else {
    		notificationIntent.setAction("DEFAULT_NOTIFICATION_INTENT");
    	}
    	// The stack adds the parents of SplashActivity declared in the manifest, so going back
    	// from the opened screen follows that hierarchy. FLAG_UPDATE_CURRENT refreshes an existing
    	// matching pending intent.
    	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    	stackBuilder.addParentStack(SplashActivity.class);
    	stackBuilder.addNextIntent(notificationIntent);
    	resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    	mBuilder.setContentIntent(resultPendingIntent);
    	NotificationManager mNotificationManager =
    			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
    		mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    	// The fixed id 1 makes each new notification replace the one before it instead of
    	// stacking.
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param message Remote message .
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();
        Map<String, String> data = message.getData();
        String msg = data.get("message");
        String actionName = data.get("actionname");
        String title = data.get("title");
        String id = data.get("id");
		String date = data.get("date");
		String imageUrl = data.get("imageurl");
		String type = data.get("type");
		String mainServer = data.get("mainserver");
		String fallbackServer = data.get("fallbackserver");

		// The type check ignores case. A missing server key yields null, and passing null to
		// putString removes that preference.
		if("configuration".equalsIgnoreCase(type)){
			System.err.println("Notification :Configuration ");
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			prefs.putString("fallbackserver", fallbackServer);
			prefs.putString("mainserver", mainServer);
			prefs.commit();
		}else{
			// Example: if the stored date and id are "d1" and "7" and a message arrives with the
			// same pair, it is dropped; if either value differs, it is shown. A null date never
			// matches, because the stored default is "" and equals(null) is false.
			if(isDuplicateMessage(this, date, id)){
				return;
			}
			// Argument order here is (id, date), while isDuplicateMessage takes (date, id); keep
			// the two consistent when editing.
			rememberMessage(this, id, date);
			showNotification(msg, title, actionName, imageUrl);
		}
    }

	    private boolean isDuplicateMessage(Context context, String date,String msgid){
	    	boolean isDuplicate = false;
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	String lastDate = prefs.getString("message_date", "");
	    	String lastId = prefs.getString("message_id", "");
	    	
	    	if(lastDate.equals(date))
	    		if(lastId.equals(msgid)){
	    			isDuplicate = true;
	    		}
	    	
	    	return isDuplicate;
	    }

	    private void rememberMessage(Context context, String msgid,String date){
	    	SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    	prefs.putString("message_date", date);
	    	prefs.putString("message_id", msgid);
	    	// commit writes synchronously, so the next message's duplicate check sees these
	    	// values.
	    	prefs.commit();
	    }

}
