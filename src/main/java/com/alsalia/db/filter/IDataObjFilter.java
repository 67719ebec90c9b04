package com.alsalia.db.filter;

import com.alsalia.db.dataobject.DataObjArgs;

import org.w3c.dom.Document;

/**
 * An interface definition for filters that may be used on data objects.
 */
public interface IDataObjFilter {

    /**
     * Get the filterType.  The generic types are defined 
     * within the child interfaces.
     */
    public int getFilterType() ;

    /**
     * Set the filterType.
     * @param v  Value to assign to filterType.
     */
    public void setFilterType(int v) ;

    /**
     * Get the value of filterClause.
     * @return value of filterClause.
     */
    public String getFilterClause() ;

    /**
     * Set the value of filterClause.
     * @param v  Value to assign to filterClause.
     */
    public void setFilterClause(String  v) ;

    /**
     * Get the value of filterDescription.
     * @return value of filterDescription.
     */
    public String getFilterDescription() ;

    /**
     * Set the value of filterDescription.
     * @param v  Value to assign to filterDescription.
     */
    public void setFilterDescription(String  v) ;

    /**
     * getFilterDocumentName : get the name of the filter.
     * @return the name of the filter.
     */
    public String getFilterDocumentName();

    /**
     * setFilterDocumentName : set name of the filter.
     * @param v the name
     */
    public void setFilterDocumentName(String v) ;

    /**
     * Get the value of filterName.
     * @return value of filterName.
     */
    public String getFilterName() ;

    /**
     * Set the value of filterName.
     * @param v  Value to assign to filterName.
     */
    public void setFilterName(String  v) ;

    /**
     * Get the filter arguments.
     * @return the filter arguments
     */
    public DataObjArgs getFilterArgs() ;

    /**
     * Gets the filterDefinition as an XML structured buffer 
     */
    public StringBuffer getXMLVersion(DataObjArgs dictionaryDefinitions);

    /**
     * Gets the filterDefinition as an XML structured buffer 
     */
    public StringBuffer getXMLVersion(DataObjArgs dictionaryDefinitions, boolean bincludeDescription,
                                      boolean bincludeRecordId, int crnCount);


    /**
     * Initializes values of filter from the xml document structure
     */
    public boolean initValuesFromDocument(Document document);

    /**
     * Initialize the filter definition from processed DataObjArgs.
     * @returns true if the filter values were initialized and valid.
     */
    public boolean initValuesFromArgs(DataObjArgs procBindArgs);

    /**
     * getFinalFilterClause
     * returns a final filter clause from the DataObj.
     */
    public String getFinalFilterClause(DataObjArgs procBindArgs);

}
