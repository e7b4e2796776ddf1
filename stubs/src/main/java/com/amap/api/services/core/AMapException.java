package com.amap.api.services.core;

/**
 * Stand-in for AMap search's exception (the AMap SDK needs its remote service): an exception
 * carrying the error text.
 */
public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
