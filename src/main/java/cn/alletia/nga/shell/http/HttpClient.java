/*
 * Sends one request synchronously. The request's JSON is written as a UTF-8 POST body, the reply
 * is read whole into the caller's response object, and exactly one callback method reports the
 * outcome. The thread is blocked for up to the timeouts; Dispatcher runs it on its executor
 * thread.
 */
package cn.alletia.nga.shell.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request as JSON and parses the reply, on the calling thread.
 */
public class HttpClient {
    /**
     * Used for both connect and read, so each of these waits is capped at ten seconds.
     */
    public static final int TIMEOUT_MS = 10000;

    public interface Callback {
        void onFailure(Exception e);

        void onResponse(Request r, BaseResponse resp);
    }

    /**
     * Calls back onResponse with response filled from the reply, or onFailure when the post, an
     * answer other than HTTP 200 or the parse fails.
     */
    public static void post(String url, Request request, BaseResponse response, Callback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.toJson().getBytes(StandardCharsets.UTF_8));
                // The body is closed before getResponseCode, which completes the request and waits
                // for the status.
                out.close();
                int code = connection.getResponseCode();
                // Any status but 200, such as 204 or 500, reaches onFailure with a message like
                // "HTTP 500".
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the reply names; a body that is not a JSON
                // object fails the parse.
                response.parse(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        // Kept outside the try so that an exception thrown by onResponse is not reported again
        // through onFailure.
        callback.onResponse(request, response);
    }
}
