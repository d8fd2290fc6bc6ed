// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One message delivered to a {@link FirebaseMessagingService}: the extras of the intent that
 * carried it.
 */
public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    /** The message's data payload: each extra that holds a value, as text. */
    public Map<String, String> getData() {
        Map<String, String> payload = new HashMap<>();
        // This stub keeps every extra, unlike the library, which leaves out keys such as from or
        // those starting with google.
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null) {
                payload.put(key, String.valueOf(value));
            }
        }
        return payload;
    }
}
