package com.lansato.sip.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.RequestBody;

/**
 * JsonObjectRequest for the tnserver cloud, which guards every path with HTTP digest
 * authentication. The first attempt goes out plain; when the server answers 401 with a Digest
 * challenge, the retry policy computes the Authorization header (okhttp-digest, credentials from
 * URLs) and Volley sends the request once more with it. A 401 to that answer fails the request
 * (unless the server only says its nonce went stale).
 */
public class DAuJsonObjectRequest extends JsonObjectRequest {
    private String authorization;
    private int digestAnswers;

    public DAuJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        init();
    }

    public DAuJsonObjectRequest(int method, String url,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        init();
    }

    /** API calls change server state or depend on their body: never answered from Volley's cache. */
    private void init() {
        setShouldCache(false);
        setRetryPolicy(new DigestRetryPolicy());
    }

    /** Returns a mutable map, since callers add their own headers to it. */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (authorization != null) {
            headers.put("Authorization", authorization);
        }
        return headers;
    }

    /**
     * Answers the challenge in response (a 401) for this request, or returns null when there is
     * no Digest challenge or the credentials were already refused.
     */
    private String answerChallenge(NetworkResponse response) {
        String challenge = response.headers == null ? null : response.headers.get("WWW-Authenticate");
        if (challenge == null) {
            return null;
        }
        try {
            byte[] body = getBody();
            String method;
            switch (getMethod()) {
                case Method.POST: method = "POST"; break;
                case Method.PUT: method = "PUT"; break;
                case Method.DELETE: method = "DELETE"; break;
                case Method.PATCH: method = "PATCH"; break;
                case Method.HEAD: method = "HEAD"; break;
                default: method = "GET"; break;
            }
            RequestBody requestBody = body == null || "GET".equals(method) || "HEAD".equals(method) ? null
                    : RequestBody.create(MediaType.parse(getBodyContentType()), body);
            okhttp3.Request.Builder sent = new okhttp3.Request.Builder().url(getUrl()).method(method, requestBody);
            if (authorization != null) {
                sent.header("Authorization", authorization);
            }
            okhttp3.Response unauthorized = new okhttp3.Response.Builder()
                    .request(sent.build())
                    .protocol(Protocol.HTTP_1_1)
                    .code(401)
                    .message("Unauthorized")
                    .header("WWW-Authenticate", challenge)
                    .build();
            DigestAuthenticator authenticator = new DigestAuthenticator(
                    new Credentials(URLs.AUTHENTICATE_USERNAME, URLs.AUTHENTICATE_PASSWORD));
            okhttp3.Request answered = authenticator.authenticate(null, unauthorized);
            return answered == null ? null : answered.header("Authorization");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Volley hands a 401 to the retry policy as an AuthFailureError; a fresh digest answer makes
     * it retry without using up the ordinary retry count.
     */
    private class DigestRetryPolicy extends DefaultRetryPolicy {
        @Override
        public void retry(VolleyError error) throws VolleyError {
            if (error instanceof AuthFailureError && error.networkResponse != null
                    && error.networkResponse.statusCode == 401) {
                String answer = answerChallenge(error.networkResponse);
                // At most two answers (the second one for a stale nonce), so a server that keeps
                // refusing cannot make the request loop.
                if (answer == null || ++digestAnswers > 2) {
                    throw error;
                }
                authorization = answer;
                return;
            }
            super.retry(error);
        }
    }
}
