package com.lansato.bledoor.httpssl.digest;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * HTTP digest authentication for the door cloud. The digest work is done by the served
 * okhttp-digest DigestAuthenticator; this class gives it the app's CachingAuthenticator shape.
 */
public class DigestAuthenticator implements CachingAuthenticator {

    private final com.burgstaller.okhttp.digest.DigestAuthenticator digest;

    public DigestAuthenticator(Credentials credentials) {
        digest = new com.burgstaller.okhttp.digest.DigestAuthenticator(credentials);
    }

    /**
     * Answers a 401 challenge; null when the challenge cannot be answered (or failed before).
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        return digest.authenticate(route, response);
    }

    /**
     * Signs a request in advance with the parameters of the last challenge; null before any.
     */
    @Override
    public Request authenticateWithState(Request request) throws IOException {
        return digest.authenticateWithState(null, request);
    }
}
