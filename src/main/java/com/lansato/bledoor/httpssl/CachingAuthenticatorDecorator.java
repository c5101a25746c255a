package com.lansato.bledoor.httpssl;

import com.lansato.bledoor.httpssl.digest.CachingAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers challenges with the wrapped authenticator and, when it succeeds, remembers that
 * authenticator per host in the shared cache so AuthenticationCacheInterceptor can sign the next
 * requests to the same host in advance.
 */
public class CachingAuthenticatorDecorator implements Authenticator {

    private final Authenticator innerAuthenticator;
    private final Map<String, CachingAuthenticator> authCache;

    public CachingAuthenticatorDecorator(Authenticator innerAuthenticator, Map<String, CachingAuthenticator> authCache) {
        this.innerAuthenticator = innerAuthenticator;
        this.authCache = authCache;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Request authenticated = innerAuthenticator.authenticate(route, response);
        if (authenticated != null && innerAuthenticator instanceof CachingAuthenticator) {
            authCache.put(AuthenticationCacheInterceptor.cacheKey(authenticated), (CachingAuthenticator) innerAuthenticator);
        }
        return authenticated;
    }
}
