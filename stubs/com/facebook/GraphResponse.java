/*
 * Stand-in for the Facebook SDK's GraphResponse (see FacebookSdk): the Graph answer, whose JSON
 * object is null when the answer is an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String rawResponse;

    GraphResponse(JSONObject jsonObject, String rawResponse) {
        this.jsonObject = jsonObject;
        this.rawResponse = rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + rawResponse + "}";
    }
}
