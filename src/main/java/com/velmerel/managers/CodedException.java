/*
 * A final Throwable subclass whose integer code is set once and read through getCode.
 */
package com.velmerel.managers;

public final class CodedException extends Throwable {

    private final int code;

    public CodedException(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
