package com.alsalia.common.util.objectpool;

/**
* <B>ObjectPoolUtils</B>
* <DL>
* <DD>Time and timeout helpers for object pool classes.</DD>
* </DL>
*/
public abstract class ObjectPoolUtils implements ObjectPoolCommon {
/**
* 888 Returns the amount of time that has ellapsed since an
* event started.  In the unlikely case that the system time
* has been set back in time, the ellapsed time is calculated
* using {@link Long#MAX_VALUE Long.MAX_VALUE} to infer
* the "latest" and "eariest" times.
*
* @param since the event start time, as per
* {@link System#currentTimeMillis System.currentTimeMillis()}
* call.
* <P>
* @return the ellapsed time
*
* @see java.lang.System.currentTimeMillis
*/
    protected static long ellapsed(final long since)
    {
        // Reads the clock once per call, so since must come from the same
        // System.currentTimeMillis() clock.
        return(ellapsed(since, System.currentTimeMillis()));

    }

    //
    //#---------------------------------------------------------------------------
    //
/**
* 888 Returns the amount of time that has ellapsed between
* two times.  In the unlikely case that the system time has
* been set back in time, the ellapsed time is calculated
* using {@link Long#MAX_VALUE Long.MAX_VALUE} to infer
* the "latest" and "eariest" times.
*
* @param start the event start time, as per
* {@link System#currentTimeMillis System.currentTimeMillis()}
* call.
* @param stop the event end time, as per
* {@link System#currentTimeMillis System.currentTimeMillis()}
* call.
* <P>
* @return the ellapsed time
*
* @see java.lang.System.currentTimeMillis
*/
    protected static long ellapsed(final long start, final long stop)
    {
        // *
        //  * Assume a typical clock cycle is OR the system time
        //  * has been modified back in time.  Starting with the
        //  * difference of the starting and ending times,
        //
        long time = (stop - start);
        // *
        //  * A negative time represents a clock cycle (ellapsed)
        //  * time where the end-time is passed the max-time and
        //  * was successfully reset above zero such that the end-
        //  * time is now below the start-time. Consider the max-
        //  * time of 30, the start-time of 25, and the end time
        //  * of 2.  The ellapsed time should be seven, where the
        //  * ellapsed time is 30 - 25 (the difference between the
        //  * start time and max-time) plus the difference between
        //  * zero and the end-time (inclusive).  (30 - 25 + ...)
        //
        if(time < 0) {
            // Example: start = Long.MAX_VALUE - 5 and stop = 2 gives 5 + 2 + 1 = 8.
            time = Long.MAX_VALUE - start + stop + 1;
        }
        return(time);

    }

    //
    //#---------------------------------------------------------------------------
    //
/**
* 888 Returns the maximum of two long values.  For
* timeout values, <CODE>-1</CODE> (unbounded) is
* considered the maximum value.
*
* @param a one long value
* @param b another long value
* <P>
* @return the maximum of the two long values
*
* @see java.lang.Math.max
*/
    protected static long maximum(final long a, final long b)
    {
        // -1 means unbounded and wins over any other value, so maximum(-1, 500) is -1. Other
        // negative values compare as plain numbers.
        if(a == -1L) {
            return(a);
        }
        else
        if(b == -1L) {
            return(b);
        }
        else
        return(a > b ? a : b);

    }

    //
    //#---------------------------------------------------------------------------
    //
/**
* 888 Returns the minimum of two long values.  For
* timeout values, <CODE>-1</CODE> (unbounded) is
* considered the maximum value.
*
* @param a one long value
* @param b another long value
* <P>
* @return the minimum of the two long values
*
* @see java.lang.Math.min
*/
    protected static long minimum(final long a, final long b)
    {
        // -1 counts as the largest value here, so minimum(-1, 500) is 500, and minimum(-1, -1) is
        // -1.
        if(a == -1L) {
            return(b);
        }
        else
        if(b == -1L) {
            return(a);
        }
        else
        return(a < b ? a : b);

    }
}
