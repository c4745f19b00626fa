/*
 * Unchecked base exception for the SDK, carrying a message and optionally a cause.
 */
package com.sohu.sdk.core;

/**
 * 异常基类
 */
public class RalviDorException extends RuntimeException {

    public RalviDorException(final String detailMessage) {
        super(detailMessage);
    }

    public RalviDorException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}
