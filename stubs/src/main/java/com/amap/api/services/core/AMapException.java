// Stand-in for AMap search's exception and result codes (com.amap.api.services.core).
package com.amap.api.services.core;

/**
 * Stand-in for AMap search's exception (the AMap SDK needs its remote service): an exception
 * carrying the error text.
 */
public class AMapException extends Exception {

    /** Result code of a successful search. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Result code of a search whose input is missing or invalid. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
