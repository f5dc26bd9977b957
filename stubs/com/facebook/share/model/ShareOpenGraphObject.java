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

    public static final class Builder {
        private final JSONObject properties = new JSONObject();

        public Builder putString(String key, String value) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder putInt(String key, int value) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(properties);
        }
    }
}
