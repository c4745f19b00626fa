/*
 * Unchecked base exception for the SDK, whose constructors pass the message and an optional cause
 * straight to RuntimeException.
 */
package com.ralvidor.sdk.core;

/**
 * SDK异常基类
 */
@SuppressWarnings("serial")
public class RalviDorException extends RuntimeException {

    public RalviDorException(String message) {
        super(message);
    }

    public RalviDorException(String message, Throwable cause) {
        super(message, cause);
    }
}
