package com.bravano.vvportal.exception;

/** A database handle or other required object is missing. */
public class NullException extends Exception {
    public NullException(String message) {
        super(message);
    }
}
