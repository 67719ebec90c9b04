/*
 * Contract for a named filter with a clause, a description, a document name and an int type, whose
 * values can be loaded from DataObjArgs or a DOM Document. getFinalFilterClause and getXMLVersion
 * take a DataObjArgs that supplies the argument values used in their output.
 */
package TorreNo.simext;

import org.w3c.dom.Document;

public abstract interface IDataObjFilter
{

	public abstract DataObjArgs getFilterArgs();


	public abstract String getFilterClause();


	public abstract String getFilterDescription();


	public abstract String getFilterDocumentName();


	public abstract String getFilterName();


	/**
	 * IRelDbObjFilter defines int codes 0 to 2 for this type.
	 */
	public abstract int getFilterType();

 
	public abstract String getFinalFilterClause(DataObjArgs argValuesProvider);

 
	public abstract StringBuffer getXMLVersion(DataObjArgs argValuesProvider);


	public abstract StringBuffer getXMLVersion(DataObjArgs argValuesProvider, boolean bIncludeVersionString, boolean bIncludeOptions, int indent);


	public abstract boolean initValuesFromArgs(DataObjArgs dataobjargs);


	public abstract boolean initValuesFromDocument(Document document);


	public abstract void setFilterClause(String s);


	public abstract void setFilterDescription(String s);


	public abstract void setFilterDocumentName(String s);


	public abstract void setFilterName(String s);


	public abstract void setFilterType(int i);
}
