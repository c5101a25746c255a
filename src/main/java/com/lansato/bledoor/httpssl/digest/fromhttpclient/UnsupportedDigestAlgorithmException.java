package com.lansato.bledoor.httpssl.digest.fromhttpclient;

/**
 * Thrown when a digest challenge asks for an algorithm that cannot be computed; unchecked, since
 * it extends IllegalStateException.
 */
public class UnsupportedDigestAlgorithmException extends IllegalStateException {

    /**
     * Creates an instance of this exception with a detail message.
     *
     * @param message The detail message.
     */
    public UnsupportedDigestAlgorithmException(final String message) {
        super(message);
    }

}
