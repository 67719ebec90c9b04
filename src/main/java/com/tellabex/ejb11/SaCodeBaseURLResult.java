/*
 * Serializable holder for the Vector of URLs in a server reply. The constructor's Vector replaces
 * the initial empty one, and getURLs returns that same object.
 */
package com.tellabex.ejb11;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class contains a list of URLs returned from the server.
 */
public class SaCodeBaseURLResult implements Serializable {
    Vector m_urls = new Vector();

    public SaCodeBaseURLResult(Vector urls) {
        m_urls = urls;
    }

    public Vector getURLs() {
        return m_urls;
    }
}
