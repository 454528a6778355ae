// Stand-in for firebase-messaging's RemoteMessage: a data message as handed to
// FirebaseMessagingService.onMessageReceived, built here from an Intent's extras.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /**
     * The message's data payload; empty, never null, when it has none.
     */
    public Map<String, String> getData() {
        return data;
    }
}
