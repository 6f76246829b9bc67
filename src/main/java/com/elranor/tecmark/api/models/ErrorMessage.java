/*
 * Immutable branding failure: type 1 carries the server's message, while types 2 (I/O) and 3
 * (anything else) carry null.
 */
package com.elranor.tecmark.api.models;

public class ErrorMessage {

    private final int errorType;
    private final String message;

    public ErrorMessage(int errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }
}
