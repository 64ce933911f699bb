/*
 * Checked exception for a token the server refuses.
 */
package com.suny.libs.net.exception;

/**
 * The server refused the request's token (unknown or expired).
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
