/*
 * Stand-in for Google Play services' cloud messaging client, which no package registry serves.
 * It gives the phone a new registration id and reads the type of a received message; no message
 * reaches the phone through it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** A new registration id on every call. */
    public String register(String... senderIds) throws IOException {
        return "stand-in-" + UUID.randomUUID();
    }

    /** The message's type, "gcm" for a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
