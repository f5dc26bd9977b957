/*
 * Stand-in for the Facebook SDK's ShareOpenGraphAction (see com.facebook.FacebookSdk): the action
 * type and properties as JSON.
 */
package com.facebook.share.model;

import org.json.JSONObject;

public final class ShareOpenGraphAction {

    /**
     * Properties live in a JSONObject here, not the Bundle behind the SDK's Open Graph containers.
     */
    final JSONObject properties;

    private ShareOpenGraphAction(JSONObject properties) {
        this.properties = properties;
    }

    public static final class Builder {
        private final JSONObject properties = new JSONObject();

        private Builder put(String key, Object value) {
            ShareOpenGraphObject.putProperty(properties, key, value);
            return this;
        }

        public Builder setActionType(String actionType) {
            return put("action_type", actionType);
        }

        public Builder putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            return put(key, value.properties);
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(properties);
        }
    }
}
