package com.lansato.bledoor.httpssl.digest.fromhttpclient;

/**
 * A single name/value parameter taken from a header element.
 */
public interface NameValuePair {

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    String getName();

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    String getValue();

}
