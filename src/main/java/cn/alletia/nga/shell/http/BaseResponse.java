/*
 * Wraps a reply body as a JSONObject; a body that is not a JSON object throws and leaves json as
 * it was.
 */
package cn.alletia.nga.shell.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply, parsed from the JSON object that the server answered.
 */
public class BaseResponse {
    public JSONObject json;

    public void parse(String body) throws JSONException {
        json = new JSONObject(body);
    }
}
