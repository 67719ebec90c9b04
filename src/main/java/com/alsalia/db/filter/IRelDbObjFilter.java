package com.alsalia.db.filter;

import com.alsalia.db.dataobject.DataObjArgs;

import java.sql.PreparedStatement;

/**
 * An interface definition for filters that may be used on relational data objects.
 */
public interface IRelDbObjFilter   extends IDataObjFilter {

    /** Filter where post parameter is the where clause */
    public static final int SQL_WHERE_CLAUSE_FILTER = 0;

    /** Filter where default select access into all columns */
    public static final int TBL_ALL_COLS_FILTER = 1;

    /** Filter where default select access into primary key columns only */
    public static final int TBL_PRIMARY_KEYS_FILTER = 2;


    /**
     * Register arguments for the filter.
     */

    boolean registerArgs(PreparedStatement pst, DataObjArgs procBindArgs)  throws Exception ;

}
