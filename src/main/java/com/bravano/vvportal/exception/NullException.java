/*
 * Checked exception that carries only a message.
 */
package com.bravano.vvportal.exception;

public class NullException extends Exception {
    public NullException(String message) {
        super(message);
    }
}
