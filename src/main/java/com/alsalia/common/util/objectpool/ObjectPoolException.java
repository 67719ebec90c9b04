package com.alsalia.common.util.objectpool;

import com.tellabex.common.lang.WrapperException;

/**
 * <B>ObjectPoolException</B>
 * <DL>
 * <DD>Exception thrown by object pool operations, with a message
 *     looked up by base name and key.</DD>
 * </DL>
 */
public class ObjectPoolException extends WrapperException {
    //
    //#---------------------------------------------------------------------------
    //
    public static final  String CLASS = ObjectPoolException.class.getName();

    //
    //#---------------------------------------------------------------------------
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
*/
    public ObjectPoolException(final String baseName, final int key)
    {
        // There is no root cause. The cast selects the WrapperException overload whose third
        // argument is the cause, so the message comes from baseName and key alone.
        super(baseName, key, (Throwable)null); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0)
    {
        // value0 fills the first placeholder. A call whose third argument is statically typed
        // Throwable binds to the root-cause constructor below instead, because Java picks the more
        // specific overload.
        super(baseName, key, (Throwable)null, value0); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1)
    {
        // Values are passed on in order, value0 then value1. The cause slot stays null, so neither
        // value is ever read as the wrapped exception.
        super(baseName, key, (Throwable)null, value0, value1); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2)
    {
        // Positions must match the message text: value2 goes to the third placeholder, whatever
        // the order in which they appear in the message.
        super(baseName, key, (Throwable)null, value0, value1, value2); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3)
    {
        // A null passed as one of the values stays a value, not a cause, because the explicit null
        // in the cause position fixes which argument is the cause.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4)
    {
        // This class holds no state of its own and only forwards. Each form needs a matching
        // WrapperException overload with the same number of values.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5)
    {
        // The order is baseName, key, cause, then values. Keep the null cause third when
        // forwarding, or the super call resolves to a different overload.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4, value5); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6)
    {
        // Seven values are forwarded unchanged. Their text in the message comes from
        // WrapperException's substitution, not from this class.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4, value5, value6); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7)
    {
        // Eight values, with the cause null. As with the shorter forms, a null value still counts
        // as a substitution value.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4, value5, value6, value7); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
@param value8 the ninth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7, final Object value8)
    {
        // Nine values. value8 fills the ninth placeholder, since numbering starts at value0.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4, value5, value6, value7, value8); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
@param value8 the ninth-parameter value for substitutions into message
@param value9 the tenth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7, final Object value8, final Object value9)
    {
        // This is the largest form: ten values, value0 to value9. With no varargs form here, a
        // message needing an eleventh placeholder has no matching constructor.
        super(baseName, key, (Throwable)null, value0, value1, value2, value3, value4, value5, value6, value7, value8, value9); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause)
    {
        // Wraps rootCause with no substitution values. A call new ObjectPoolException(base, key,
        // t) with t typed Throwable lands here, not on the value0 form.
        super(baseName, key, rootCause); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0)
    {
        // rootCause comes before the values, mirroring the null-cause forms above. value0 still
        // fills the first placeholder.
        super(baseName, key, rootCause, value0); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1)
    {
        // A Throwable given as the third argument with two more objects binds here rather than to
        // the three-value form, because Throwable is more specific than Object.
        super(baseName, key, rootCause, value0, value1); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2)
    {
        // Three values plus the cause. The cause is not counted among the substitution positions.
        super(baseName, key, rootCause, value0, value1, value2); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3)
    {
        // Four values follow rootCause in order. rootCause may itself be null, which gives the
        // same result as the no-cause form.
        super(baseName, key, rootCause, value0, value1, value2, value3); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4)
    {
        // Five values plus the cause. The argument types decide this overload over the six-value
        // form only when the third argument is typed Throwable.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5)
    {
        // Six values. As with every form, rootCause is passed unchanged to WrapperException.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4, value5); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6)
    {
        // Seven values plus the cause, forwarded in the same order they were received.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4, value5, value6); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7)
    {
        // Eight values plus the cause. value7 fills the eighth placeholder.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4, value5, value6, value7); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
@param value8 the ninth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7, final Object value8)
    {
        // Nine values plus the cause. The call to super keeps the cause third, just as in the
        // null-cause forms.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4, value5, value6, value7, value8); }
    //
/**
888 Constructs a new <CODE>ObjectPoolException</CODE> object.
@param baseName the base name that identifies a properties file that
        contains the message identified in <CODE>key</CODE>
@param key the key that identifies a message in the properties file
@param rootCause the root-cause Throwable that this object should wrap
@param value0 the first-parameter value for substiutions into message
@param value1 the second-parameter value for substitutions into message
@param value2 the third-parameter value for substitutions into message
@param value3 the fourth-parameter value for substitutions into message
@param value4 the fifth-parameter value for substitutions into message
@param value5 the sixth-parameter value for substitutions into message
@param value6 the seventh-parameter value for substitutions into message
@param value7 the eighth-parameter value for substitutions into message
@param value8 the ninth-parameter value for substitutions into message
@param value9 the tenth-parameter value for substitutions into message
*/
    public ObjectPoolException(final String baseName, final int key, final Throwable rootCause, final Object value0, final Object value1, final Object value2, final Object value3, final Object value4, final Object value5, final Object value6, final Object value7, final Object value8, final Object value9)
    {
        // This is the largest root-cause form, with ten values. No constructor here accepts both a
        // cause and more than ten values.
        super(baseName, key, rootCause, value0, value1, value2, value3, value4, value5, value6, value7, value8, value9); }
}
