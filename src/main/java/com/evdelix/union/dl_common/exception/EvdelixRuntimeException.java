/*
 * Unchecked exception that carries only a message, so callers need neither declare nor catch it.
 */
package com.evdelix.union.dl_common.exception;

/**
 * A union SDK call made in a state that does not allow it, such as before init.
 */
public class EvdelixRuntimeException extends RuntimeException {
    public EvdelixRuntimeException(String message) {
        super(message);
    }
}
