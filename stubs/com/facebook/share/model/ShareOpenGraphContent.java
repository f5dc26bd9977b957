/*
 * Stand-in for the Facebook SDK's ShareOpenGraphContent (see com.facebook.FacebookSdk).
 */
package com.facebook.share.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ShareOpenGraphContent {

    private final String previewPropertyName;
    private final ShareOpenGraphAction action;
    private final List<String> peopleIds;

    private ShareOpenGraphContent(Builder builder) {
        previewPropertyName = builder.previewPropertyName;
        action = builder.action;
        peopleIds = builder.peopleIds;
    }

    public String getPreviewPropertyName() {
        return previewPropertyName;
    }

    /**
     * Gives the action's properties as JSON, where the SDK returns the ShareOpenGraphAction
     * itself.
     */
    public JSONObject getAction() {
        return action.properties;
    }

    /**
     * Gives the ids joined with commas, where the SDK returns the List.
     */
    public String getPeopleIds() {
        return TextUtils.join(",", peopleIds);
    }

    public static final class Builder {
        private String previewPropertyName;
        private ShareOpenGraphAction action;
        private List<String> peopleIds = new ArrayList<>();

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action;
            return this;
        }

        public Builder setPeopleIds(List<String> peopleIds) {
            this.peopleIds = peopleIds;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(this);
        }
    }
}
