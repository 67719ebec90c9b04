/*
 * Wraps the throwable that stopped an execution, together with a class name, an integer error code
 * and zero to ten extra values, and hands them all to WrapperException in the order received.
 * Executable.execute declares this type as the way a failure propagates back to the
 * ExecutionContext running it. The overloads differ only in how many values follow the throwable,
 * so callers pick the one that matches their value count. No fields or logic live here.
 */
package com.tellabex.common.util;

import com.tellabex.common.lang.WrapperException;

/**
 * An exception thrown when an execution error occurs.
 *
 */
public class ExecutionException extends WrapperException {

    /**
     * Narrowest form: the class name, error code and wrapped throwable reach the superclass with
     * no values attached.
     */
    public ExecutionException(String classname, int errorCode, Throwable t) {
        super(classname, errorCode, t);
    }

    /**
     * The throwable always sits third, ahead of the values, in this overload and every wider one,
     * so prop0 follows it directly.
     */
    public ExecutionException(String classname, int errorCode, Throwable t, Object prop0) {
        super(classname, errorCode, t, prop0);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1) {
        super(classname, errorCode, t, prop0, prop1);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2) {
        super(classname, errorCode, t, prop0, prop1, prop2);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3);
    }

    /**
     * For example, wrapping cause c with values a, b, x, y and z reaches the superclass as c
     * followed by prop0=a through prop4=z, in that order.
     */
    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4, prop5);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4, prop5, prop6);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6,
        Object prop7) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7);
    }

    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6,
        Object prop7,
        Object prop8) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8);
    }

    /**
     * Widest form: prop0 to prop9 follow the throwable at positions zero to nine, and no overload
     * accepts more than ten values.
     */
    public ExecutionException(
        String classname,
        int errorCode,
        Throwable t,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6,
        Object prop7,
        Object prop8,
        Object prop9) {
        super(classname, errorCode, t, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8,
              prop9);
    }
}
