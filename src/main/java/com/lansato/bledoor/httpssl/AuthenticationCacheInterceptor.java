package com.lansato.bledoor.httpssl;

import com.lansato.bledoor.httpssl.digest.CachingAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each outgoing request in advance when an authenticator for its host is cached (filled by
 * CachingAuthenticatorDecorator), saving the 401 round trip; a 401 still goes through the
 * client's authenticator.
 */
public class AuthenticationCacheInterceptor implements Interceptor {

    private final Map<String, CachingAuthenticator> authCache;

    public AuthenticationCacheInterceptor(Map<String, CachingAuthenticator> authCache) {
        this.authCache = authCache;
    }

    /**
     * Cache key: scheme, host and port of the request URL.
     */
    static String cacheKey(Request request) {
        HttpUrl url = request.url();
        return url.scheme() + ":" + url.host() + ":" + url.port();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CachingAuthenticator authenticator = authCache.get(cacheKey(request));
        if (authenticator != null) {
            Request authRequest = authenticator.authenticateWithState(request);
            if (authRequest != null) {
                request = authRequest;
            }
        }
        return chain.proceed(request);
    }
}
