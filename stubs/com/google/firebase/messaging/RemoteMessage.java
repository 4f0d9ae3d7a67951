// Stand-in for Firebase's RemoteMessage: a data message, the string key/value pairs of a push.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData = new LinkedHashMap<>();

    /** The string values of the bundle are the message's data. */
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) mData.put(key, value);
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
