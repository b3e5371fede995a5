// Stand-in for com.facebook.GraphResponse (Facebook's Graph service is not reachable here).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
