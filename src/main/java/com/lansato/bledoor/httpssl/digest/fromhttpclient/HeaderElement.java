package com.lansato.bledoor.httpssl.digest.fromhttpclient;

/**
 * One parsed element of an HTTP header value, such as a digest challenge, with its name, value and
 * parameters.
 */
public interface HeaderElement {

    /**
     * Returns header element name. Header element names are case
     * insensitive.
     *
     * @return header element name.
     */
    String getName();

    /**
     * Returns header element value.
     *
     * @return header element value.
     */
    String getValue();

    /**
     * Returns an array of name/value pairs.
     *
     * @return an array of name/value pairs
     */
    NameValuePair[] getParameters();

    /**
     * Returns a header parameter with a given name, if found.
     * Otherwise returns {@code null}.
     * The name matching is case insensitive.
     *
     * @param name the name to search by.
     * @return the parameter, if found, or {@code null}
     */
    NameValuePair getParameterByName(String name);

    /**
     * Returns the number of parameters.
     *
     * @return the number of parameters
     */
    int getParameterCount();

    /**
     * Returns the parameter at the given index.
     *
     * @param index the index of the parameter
     * @return the parameter
     */
    NameValuePair getParameter(int index);

}
