/*
 * Stand-in for the Facebook SDK's ShareOpenGraphObject (see com.facebook.FacebookSdk): its
 * properties as JSON.
 */
package com.facebook.share.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareOpenGraphObject {

    final JSONObject properties;

    private ShareOpenGraphObject(JSONObject properties) {
        this.properties = properties;
    }

    /** Puts one property; both Open Graph builders go through here. */
    static void putProperty(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            // A put that JSONObject refuses, such as a null key, becomes IllegalArgumentException
            // here; the SDK's Bundle-based builders accept it.
            throw new IllegalArgumentException(e);
        }
    }

    public static final class Builder {
        private final JSONObject properties = new JSONObject();

        private Builder put(String key, Object value) {
            putProperty(properties, key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putInt(String key, int value) {
            return put(key, value);
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(properties);
        }
    }
}
