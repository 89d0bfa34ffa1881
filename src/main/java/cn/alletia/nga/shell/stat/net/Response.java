/*
 * Reads the stat service's reply fields from the parsed json, giving null, or an error, when
 * nothing was parsed.
 */
package cn.alletia.nga.shell.stat.net;

import cn.alletia.nga.shell.http.BaseResponse;

import org.json.JSONObject;

/**
 * A stat service reply: {"status": {"code": n}, "data": {...}}, or {"error": "..."} when the
 * server failed the request.
 */
public class Response extends BaseResponse {

    public static class Status {
        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public boolean hasError() {
        // An unparsed reply counts as an error, so callers need not check json themselves.
        return json == null || json.has("error");
    }

    /**
     * Null when the reply has no status.
     */
    public Status getStatus() {
        JSONObject status = json == null ? null : json.optJSONObject("status");
        // A status without "code" reads as code 0.
        return status == null ? null : new Status(status.optInt("code"));
    }

    public JSONObject getData() {
        return json == null ? null : json.optJSONObject("data");
    }
}
