/*
 * Request error tagged with a category; RequestTask stops retrying as soon as one is thrown, while
 * other exceptions are retried.
 */
package com.core.sdk.net.core;

public class AppException extends Exception {

    public enum ErrType {
        IO, SERVER, JSON, CANCEL
    }

    private final ErrType type;

    public AppException(ErrType type, String message) {
        super(message);
        this.type = type;
    }

    public ErrType getType() {
        return type;
    }
}
