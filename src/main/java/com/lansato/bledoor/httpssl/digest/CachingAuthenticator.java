/*
 * OkHttp Authenticator that can also authenticate a request from cached state.
 */
package com.lansato.bledoor.httpssl.digest;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;

public interface CachingAuthenticator extends Authenticator {

	public Request authenticateWithState(final Request request) throws IOException;
}
