package com.alsalia.common.util.objectpool;

import com.tellabex.common.util.ConversionException;
import com.tellabex.common.util.TypeTable;

import java.util.EventObject;

/**
 * <B>ObjectPoolEvent</B>
 * <DL>
 * <DD>An event object for asynchronous notification of
 *     {@link ObjectPool ObjectPool} state transitions.
 * </DL>
 * <P>
 * @see         ObjectPool
 */
public class ObjectPoolEvent extends EventObject {
    //
    //#---------------------------------------------------------------------------
    //
    public static final String CLASS = ObjectPoolEvent.class.getName();

    //
    //#---------------------------------------------------------------------------
    //
    /** 888 <CODE>NONE</CODE>
            <BR>event type not specified (internal) */
    public static final int NONE                        = 0x0000;
    /** 888 <CODE>POOL_STARTUP</CODE>
            <BR>initial creation of objects (overall)
            <BR>@see #POOL_STARTUP_BEGIN
            <BR>@see #POOL_STARTUP_DONE */
    public static final int POOL_STARTUP                = 0x0064;
    /** 888 <CODE>OBJECT_CREATE</CODE>
            <BR>creation of a new object.
            <BR>@see #OBJECT_CREATE_OVERFLOW */
    public static final int OBJECT_CREATE               = 0x00C8;
    /** 888 <CODE>OBJECT_ATTACH</CODE>
            <BR>attachment of a new object for default pooling behavior. */
    public static final int OBJECT_ATTACH               = 0x012C;
    /** 888 <CODE>OBJECT_WAIT</CODE>
            <BR>waiting for the next available object. */
    public static final int OBJECT_WAIT                 = 0x0190;
    /** 888 <CODE>OBJECT_ACQUIRE</CODE>
            <BR>obtain an available object for use.
            <BR>@see #OBJECT_ACQUIRE_SUCCESS
            <BR>@see #OBJECT_ACQUIRE_FAILURE */
    public static final int OBJECT_ACQUIRE              = 0x01F4;
    /** 888 <CODE>OBJECT_RELEASE</CODE>
            <BR>return an acquired object for future use. */
    public static final int OBJECT_RELEASE              = 0x0258;
    /** 888 <CODE>OBJECT_DETACH</CODE>
            <BR>removal of an object from default pooling behavior. */
    public static final int OBJECT_DETACH               = 0x02BC;
    /** 888 <CODE>OBJECT_DESTROY</CODE>
            <BR>destruction of an existing object
            <BR>@see #OBJECT_DESTROY_OVERFLOW
            <BR>@see #OBJECT_DESTROY_IDLE
            <BR>@see #OBJECT_DESTROY_LIFE
            <BR>@see #OBJECT_DESTROY_CYCLE
            <BR>@see #OBJECT_DESTROY_WEIGHT
            <BR>@see #OBJECT_DESTROY_LOST
            <BR>@see #OBJECT_DESTROY_DEAD
            <BR>@see #OBJECT_DESTROY_INVALID
            <BR>@see #OBJECT_DESTROY_DUPLICATE
            <BR>@see #OBJECT_DESTROY_SHUTDOWN */
    public static final int OBJECT_DESTROY              = 0x0320;
    /** 888 <CODE>POOL_SHUTDOWN</CODE>
            <BR>destruction of all objects (overall)
            <BR>@see #POOL_SHUTDOWN_BEGIN
            <BR>@see #POOL_SHUTDOWN_DONE */
    public static final int POOL_SHUTDOWN               = 0x0384;
    /** 888 <CODE>REAPER_BEGIN</CODE>
            <BR>notice of reaper activity (overall)
            <BR>@see #REAPER_DONE */
    public static final int REAPER_BEGIN                = 0x03E8;
    /** 888 <CODE>REAPER_DONE</CODE>
            <BR>completion of reaper activity (overall)
            <BR>@see #REAPER_BEGIN */
    public static final int REAPER_DONE                 = 0x044C;
    // *
    public static final int POOL_STARTUP_BEGIN          = (POOL_STARTUP + 1);   //  101
    /**
     * Subtypes are the major type plus a small offset. POOL_STARTUP is 0x0064, which is 100, so
     * BEGIN is 101 and DONE is 102.
     */
    public static final int POOL_STARTUP_DONE           = (POOL_STARTUP + 2);   //  102
    // *
    public static final int OBJECT_CREATE_STARTUP       = (OBJECT_CREATE + 1);  //  201
    /**
     * OBJECT_CREATE is 0x00C8, or 200, so these are 201 to 203. Offsets start at 1 so that no
     * subtype equals its major type or NONE.
     */
    public static final int OBJECT_CREATE_MINIMUM       = (OBJECT_CREATE + 2);  //  202
    public static final int OBJECT_CREATE_OVERFLOW      = (OBJECT_CREATE + 3);  //  203
    // *
    public static final int OBJECT_ACQUIRE_SUCCESS      = (OBJECT_ACQUIRE + 1);  //  501
    public static final int OBJECT_ACQUIRE_FAILURE      = (OBJECT_ACQUIRE + 2);  //  502
    // *
    public static final int OBJECT_DESTROY_OVERFLOW     = (OBJECT_DESTROY + 1);  //  801
    /**
     * OBJECT_DESTROY is 0x0320, or 800, so these run from 801 to 810. New offsets must stay under
     * 100. Otherwise a subtype would equal POOL_SHUTDOWN at 900 and share its value.
     */
    public static final int OBJECT_DESTROY_IDLE         = (OBJECT_DESTROY + 2);  //  802
    public static final int OBJECT_DESTROY_LIFE         = (OBJECT_DESTROY + 3);  //  803
    public static final int OBJECT_DESTROY_CYCLE        = (OBJECT_DESTROY + 4);  //  804
    public static final int OBJECT_DESTROY_WEIGHT       = (OBJECT_DESTROY + 5);  //  805
    public static final int OBJECT_DESTROY_LOST         = (OBJECT_DESTROY + 6);  //  806
    public static final int OBJECT_DESTROY_DEAD         = (OBJECT_DESTROY + 7);  //  807
    public static final int OBJECT_DESTROY_INVALID      = (OBJECT_DESTROY + 8);  //  808
    public static final int OBJECT_DESTROY_DUPLICATE    = (OBJECT_DESTROY + 9);  //  809
    public static final int OBJECT_DESTROY_SHUTDOWN     = (OBJECT_DESTROY + 10); //  810
    // *
    public static final int POOL_SHUTDOWN_BEGIN         = (POOL_SHUTDOWN + 1);   //  901
    public static final int POOL_SHUTDOWN_DONE          = (POOL_SHUTDOWN + 2);   //  902

    //
    //#---------------------------------------------------------------------------
    //
    private static TypeTable    s_typeTable = new TypeTable();
    //
    static
    {
        //#                       --- Major Elements ---
        s_typeTable.map(NONE, "NONE");
        // toString names a value only through this table. If a lookup fails with
        // ConversionException, it prints the placeholder text instead of stopping.
        s_typeTable.map(POOL_STARTUP, "POOL_STARTUP");
        s_typeTable.map(OBJECT_CREATE, "OBJECT_CREATE");
        s_typeTable.map(OBJECT_ATTACH, "OBJECT_ATTACH");
        s_typeTable.map(OBJECT_WAIT, "OBJECT_WAIT");
        s_typeTable.map(OBJECT_ACQUIRE, "OBJECT_ACQUIRE");
        s_typeTable.map(OBJECT_RELEASE, "OBJECT_RELEASE");
        s_typeTable.map(OBJECT_DETACH, "OBJECT_DETACH");
        s_typeTable.map(OBJECT_DESTROY, "OBJECT_DESTROY");
        s_typeTable.map(POOL_SHUTDOWN, "POOL_SHUTDOWN");
        //#                       --- Startup Subtype ---
        s_typeTable.map(POOL_STARTUP_BEGIN, "POOL_STARTUP_BEGIN");
        s_typeTable.map(POOL_STARTUP_DONE, "POOL_STARTUP_DONE");
        //#                       --- Create Subtype ---
        s_typeTable.map(OBJECT_CREATE_STARTUP, "OBJECT_CREATE_STARTUP");
        s_typeTable.map(OBJECT_CREATE_MINIMUM, "OBJECT_CREATE_MINIMUM");
        s_typeTable.map(OBJECT_CREATE_OVERFLOW, "OBJECT_CREATE_OVERFLOW");
        //#                       --- Acquire Subtype ---
        s_typeTable.map(OBJECT_ACQUIRE_SUCCESS, "OBJECT_ACQUIRE_SUCCESS");
        s_typeTable.map(OBJECT_ACQUIRE_FAILURE, "OBJECT_ACQUIRE_FAILURE");
        //#                       --- Destroy Subtype ---
        s_typeTable.map(OBJECT_DESTROY_OVERFLOW, "OBJECT_DESTROY_OVERFLOW");
        s_typeTable.map(OBJECT_DESTROY_IDLE, "OBJECT_DESTROY_IDLE");
        s_typeTable.map(OBJECT_DESTROY_LIFE, "OBJECT_DESTROY_LIFE");
        s_typeTable.map(OBJECT_DESTROY_CYCLE, "OBJECT_DESTROY_CYCLE");
        s_typeTable.map(OBJECT_DESTROY_LOST, "OBJECT_DESTROY_LOST");
        s_typeTable.map(OBJECT_DESTROY_WEIGHT, "OBJECT_DESTROY_WEIGHT");
        s_typeTable.map(OBJECT_DESTROY_DEAD, "OBJECT_DESTROY_DEAD");
        s_typeTable.map(OBJECT_DESTROY_INVALID, "OBJECT_DESTROY_INVALID");
        s_typeTable.map(OBJECT_DESTROY_DUPLICATE, "OBJECT_DESTROY_DUPLICATE");
        s_typeTable.map(OBJECT_DESTROY_SHUTDOWN, "OBJECT_DESTROY_SHUTDOWN");
        //#                       --- Shutdown Subtype ---
        s_typeTable.map(POOL_SHUTDOWN_BEGIN, "POOL_SHUTDOWN_BEGIN");
        s_typeTable.map(POOL_SHUTDOWN_DONE, "POOL_SHUTDOWN_DONE");
        //#                       --- Reaper Elements ---
        s_typeTable.map(REAPER_BEGIN, "REAPER_BEGIN");
        // The reaper types are mapped so they print by name. No subtype constants exist for them.
        s_typeTable.map(REAPER_DONE, "REAPER_DONE");
    }

    //
    //#---------------------------------------------------------------------------
    //
    private ObjectPoolEntry     m_entry = null;
    private int                 m_type = NONE;
    /**
     * NONE here means the event has no subtype, and toString then leaves the subType field out.
     */
    private int                 m_subtype = NONE;
    private Object              m_param = null;
    /**
     * The time comes only from the caller. The event never reads the clock itself.
     */
    private long                m_time = 0;

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Constructs an <CODE>ObjectPoolEvent</CODE> with the specifed data.
        @param pool the source object pool
        @param type the event type
        @param subtype the event subtype
        @param entry the source object pool entry
        @param param the event param
        @param time the event creation time */
    public ObjectPoolEvent(ObjectPoolControl pool,
        int type,
        int subtype,
        ObjectPoolEntry entry,
        Object param,
        long time)
    {
        // The pool becomes the EventObject source, which getPool casts back. EventObject rejects a
        // null source with IllegalArgumentException, so pool must not be null.
        super(pool);
        //
        m_type = type;
        m_subtype = subtype;
        // entry may be null for pool-wide events, and param may be null too. Both are kept as the
        // same references, not copied.
        m_entry = entry;
        m_param = param;
        //
        m_time = time;
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Dumps object to stdout. */
    public void dump()
    {
        System.out.println(toString());
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event object pool entry.
        @return the object pool entry,
            or possibily <CODE>NULL</CODE> for pool wide events */
    public ObjectPoolEntry getEntry()
    {
        return(m_entry);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event object parameter.
        @return the parameter, or possibly <CODE>NULL</CODE>.
        @see ObjectPoolListener#handleObjectPoolEvent */
    public Object getParam()
    {
        return(m_param);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event source object pool.
        @return the object pool */
    public ObjectPoolControl getPool()
    {
        // *
        //  * Cast the generic event source into a pool control object.
        //
        return((ObjectPoolControl)getSource());
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event subtype.
        @return <CODE>NONE</CODE>, or possibly the event subtype */
    public int getSubType()
    {
        // Compare the result with the subtype constants, not with getType(). NONE means the event
        // carries no subtype.
        return(m_subtype);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event creation time.
        @return the time that the event was created */
    public long getTime()
    {
        // Returns the time given to the constructor, not the time this method is called.
        return(m_time);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event type.
        @return <CODE>NONE</CODE>, or possibly the event type */
    public int getType()
    {
        return(m_type);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns the event type table.
        @return the event type table */
    public static TypeTable getTypeTable()
    {
        // This returns the one shared static table, not a copy. Anything mapped into it through
        // this reference shows up in every event's toString.
        return(s_typeTable);
    }

    //
    //#---------------------------------------------------------------------------
    //
    /**
        888 Returns a descriptive <CODE>String</CODE> for the event. The entry
            and parameter are included in full, the pool only by its name. */
    public String toString()
    {
        // *
        //  * Setup the formatted string buffer.
        //
        final StringBuffer sb = new StringBuffer();
        //
        sb.append(CLASS);
        // Example result: the class name, then ": type=OBJECT_DESTROY subType=OBJECT_DESTROY_IDLE
        // pool=" and the pool name. Entry and param appear only when set.
        sb.append(":");
        // *
        //  * Record the event type.
        //
        sb.append(" type=");
        try {
            // A failed name lookup is caught here, so a value missing from the table does not make
            // toString throw.
            sb.append(getTypeTable().getName(m_type));
        }//try
        catch(ConversionException e) {
            sb.append("?UKNOWN?");
        }//catch
        // *
        //  * Record the event subtype (if available).
        //
        if(m_subtype != NONE) {
            // The subtype is shown only when set, so NONE is never printed as a subtype name.
            sb.append(" subType=");
            try {
                sb.append(getTypeTable().getName(m_subtype));
            }//try
            catch(ConversionException e) {
                sb.append("?UKNOWN?");
            }
        }
        if(m_entry != null) {
            // entry and param are appended through their own toString, so their text can be long.
            sb.append(" entry=");
            sb.append(m_entry);
        }
        if(m_param != null) {
            sb.append(" param=");
            sb.append(m_param);
        }
        sb.append(" pool=");
        // The pool is always printed, but only by its getName() value.
        sb.append(getPool().getName());
        // *
        //  * Return the formatted string.
        //
        return(sb.toString());
    }
}
