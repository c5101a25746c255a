package com.lansato.bledoor.http;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One JSON request to the door cloud. method uses Volley's Request.Method numbers:
 * 0 GET, 1 POST, 2 PUT, 3 DELETE; the JSON object is sent as the body (an empty object when
 * null).
 */
public class OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final int method;
    private final String url;
    private final JSONObject json;

    public OkHttpRequest(int method, String url, JSONObject json) {
        this.method = method;
        this.url = url;
        this.json = json;
    }

    public Request getRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json.toString());
        switch (method) {
            case 1:
                builder.post(body);
                break;
            case 2:
                builder.put(body);
                break;
            case 3:
                builder.delete(body);
                break;
            default:
                builder.get();
                break;
        }
        return builder.build();
    }
}
