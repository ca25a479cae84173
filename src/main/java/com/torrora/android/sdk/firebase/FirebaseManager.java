/*
 * Copies every key of the game's Bundle into a map and passes it to Tracking under the firebase
 * channel; an empty bundle sends the event with no values.
 */
package com.torrora.android.sdk.firebase;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import standin.Tracking;

/**
 * Logs the game's analytics events, with the bundle's values, to Firebase.
 */
public class FirebaseManager {
    public void logCustomEvent(String eventName, Bundle bundle) {
        Map<String, Object> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        Tracking.track("firebase", eventName, values);
    }
}
