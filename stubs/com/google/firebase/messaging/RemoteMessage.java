// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message as delivered in the
// extras of the Intent that starts the messaging service.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /** Extra that names the sender; every other extra is an entry of the data payload. */
    static final String EXTRA_FROM = "from";

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        String sender = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) {
                    sender = value == null ? null : value.toString();
                } else {
                    data.put(key, value == null ? null : value.toString());
                }
            }
        }
        from = sender;
    }

    public String getFrom() {
        return from;
    }

    /** The data payload. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
