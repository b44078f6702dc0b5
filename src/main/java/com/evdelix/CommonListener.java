/*
 * A single-method callback that carries one value of type T back to its caller.
 */
package com.evdelix;

/**
 * A result handed on when a step of the union SDK ends.
 */
public interface CommonListener<T> {
    void result(T obj);
}
