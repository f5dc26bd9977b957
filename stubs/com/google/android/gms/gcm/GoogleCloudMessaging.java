/*
 * Stand-in for Google Cloud Messaging (not served): only the members the app calls. A message
 * arrives as the broadcast the device would deliver (com.google.android.c2dm.intent.RECEIVE with
 * the message's extras); register makes the registration id on the device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** The id stays the same for this installation and sender. */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        SharedPreferences preferences = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        String key = "registrationId#" + senderIds[0];
        String registrationId = preferences.getString(key, null);
        if (registrationId == null) {
            registrationId = senderIds[0] + ":" + UUID.randomUUID();
            preferences.edit().putString(key, registrationId).commit();
        }
        return registrationId;
    }
}
