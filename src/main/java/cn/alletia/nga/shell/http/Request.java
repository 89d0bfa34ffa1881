/*
 * Holds a service name and its params and serialises them together as the one JSON object that
 * HttpClient posts.
 */
package cn.alletia.nga.shell.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a service, posted as {"service": ..., "params": {...}}.
 */
public class Request {
    public final String service;
    public final JSONObject params;

    public Request(String service, JSONObject params) {
        this.service = service;
        this.params = params;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("service", service).put("params", params).toString();
    }
}
