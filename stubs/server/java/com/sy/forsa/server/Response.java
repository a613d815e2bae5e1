// Replacement of the app's server for tests and the start: one answer, its status line (with the reason phrase
// the client may read) and its body.
package com.sy.forsa.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class Response {

    final int status;
    final String reason;
    final String contentType;
    final byte[] body;

    private Response(int status, String reason, String contentType, byte[] body) {
        this.status = status;
        this.reason = reason;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * 200 with the object as JSON; a String becomes a JSON string literal, as Call&lt;String&gt; reads it.
     */
    public static Response json(Object body) {
        return jsonWith(200, "OK", body);
    }

    /**
     * 200 with "{}", for the Call&lt;Void&gt; endpoints.
     */
    public static Response ok() {
        return json(new JsonObject());
    }

    /**
     * The status with its usual reason phrase and the object as JSON.
     */
    public static Response error(int status, Object body) {
        return jsonWith(status, reasonOf(status), body);
    }

    /**
     * The status with this reason phrase (read by response.message()), and {"Message": reason} as body.
     */
    public static Response status(int status, String reason) {
        return jsonWith(status, reason, ForsaServer.message(reason));
    }

    public static Response bytes(String contentType, byte[] data) {
        return new Response(200, "OK", contentType, data);
    }

    MockResponse mock() {
        return new MockResponse().setStatus("HTTP/1.1 " + status + " " + reason)
                .setHeader("Content-Type", contentType).setBody(new Buffer().write(body));
    }

    private static Response jsonWith(int status, String reason, Object body) {
        return new Response(status, reason, "application/json; charset=utf-8",
                ForsaServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String reasonOf(int status) {
        switch (status) {
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 404:
                return "Not Found";
            default:
                return "Internal Server Error";
        }
    }
}
