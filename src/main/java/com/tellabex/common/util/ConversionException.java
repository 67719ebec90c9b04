/*
 * Reports a failed conversion as a class name, an integer error code and zero to ten extra values,
 * all handed to LocalizedException in the order received. The constructors differ only in how many
 * values they accept, so a caller picks the overload whose count matches the values it wants to
 * carry. The class adds no fields or behaviour of its own and leaves message building and storage
 * to the superclass.
 */
package com.tellabex.common.util;

import com.tellabex.common.lang.LocalizedException;

/**
 * An exception thrown when a conversion error occurs.
 *
 */
public class ConversionException extends LocalizedException {

    /**
     * Narrowest form: only the class name and error code reach the superclass, and no values are
     * attached.
     */
    public ConversionException(String classname, int errorCode) {
        super(classname, errorCode);
    }

    /**
     * A single value travels as prop0 and keeps position zero in the superclass call. Every wider
     * overload keeps the same positions for its first values.
     */
    public ConversionException(String classname, int errorCode, Object prop0) {
        super(classname, errorCode, prop0);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1) {
        super(classname, errorCode, prop0, prop1);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2) {
        super(classname, errorCode, prop0, prop1, prop2);
    }

    /**
     * For example, passing four values a, b, c and d reaches the superclass as prop0=a through
     * prop3=d, unchanged and in the same order.
     */
    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3) {
        super(classname, errorCode, prop0, prop1, prop2, prop3);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4) {
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5) {
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4, prop5);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6) {
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4, prop5, prop6);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6,
        Object prop7) {
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7);
    }

    public ConversionException(
        String classname,
        int errorCode,
        Object prop0,
        Object prop1,
        Object prop2,
        Object prop3,
        Object prop4,
        Object prop5,
        Object prop6,
        Object prop7,
        Object prop8) {
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8);
    }

    /**
     * Widest form: prop0 to prop9 map to positions zero to nine, and no overload accepts more than
     * ten values.
     */
    public ConversionException(
        String classname,
        int errorCode,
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
        super(classname, errorCode, prop0, prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8,
              prop9);
    }
}
