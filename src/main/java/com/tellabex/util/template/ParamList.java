/*
 * Keeps an ordered list of Param column definitions plus a table of rows, each a Vector of values
 * indexed by param order, and a cursor to the current row. Params are meant to be added first,
 * since their count limits how many values a row can take. addRow or addDefaultRow then opens a
 * row and moves the cursor to it, and addValue fills it. The cursor starts at -1, so values added
 * before any row are dropped.
 */
package com.tellabex.util.template;

import java.util.Enumeration;
import java.util.Vector;

public class ParamList {

	private int 	m_currentRow = -1;
	/**
	 * Only addParam adds to m_paramList and it bumps this count each time, so it always equals the
	 * list's size.
	 */
	private int		m_numParams = 0;
	private Vector	m_rowData = null;
	private String	m_templateCopyNode = null;
	/** vector of Param objects */
	private	Vector	m_paramList = new Vector();


public void addDefaultRow()
{
	// Fills the new row with each param's default in param order; with params valued "a" and null
	// the row becomes ["a", null].
	addRow();
	int curItem = 0;
	for (Enumeration params = m_paramList.elements(); params.hasMoreElements();){
		Param p = (Param)params.nextElement();
		addValue(p.getDefault());
	}
}

public synchronized void addParam(Param param)
{
	m_paramList.addElement(param);
	// The order is taken before the increment, so the first param gets 0, the second 1.
	param.setOrder(m_numParams++);
}


public void addParam(String paramName)
{
	addParam(null, paramName);
}

public void addParam(String copyNodeName, String paramName)
{
	Param p = new Param(copyNodeName, paramName);
	addParam(p);
}

public void addParam(String copyNodeName, String paramName, String paramValue)
{
	Param p = new Param(copyNodeName, paramName, paramValue);
	addParam(p);
}

/**
 * Adds a new empty row to the data-vector and makes it the current row.
 */
public void addRow()
{
	if (m_rowData == null) {
		m_rowData = new Vector();
	}
	Vector tempRow = new Vector();
	m_rowData.addElement(tempRow);
	m_currentRow = m_rowData.size() - 1;
}

public void addRow(Vector rowData)
{
	if (rowData == null) {
		System.err.println("Warning: adding null row!!");
		return;
	}
	// A longer row is still stored; only the warning marks it.
	if (rowData.size() > m_numParams){
		System.err.println("Warning: data columns exceed defined columns.  Some data will be inaccessible "
							+ rowData.size() + "," + m_numParams + ":(" + rowData + ")");
	}
	if (m_rowData == null) {
		m_rowData = new Vector();
	}
	m_rowData.addElement(rowData);
	m_currentRow = m_rowData.size() - 1;
}

/**
 * adds the value to the current row of data.  the index is offset from
 * the beginning of the row.
 */
public void addValue(int index, String value)
{
	if (m_currentRow < 0) {
		return;
	}
	Vector row = (Vector)m_rowData.elementAt(m_currentRow);
	// setElementAt replaces the value at index; the row is first grown so that it holds index.
	if (index < m_numParams){
		row.ensureCapacity(index);
		if (row.size() <= index) {
			row.setSize(index + 1);
		}
		row.setElementAt(value, index);
	} else {
		System.err.println("Error: attempting to add value for undefined column");
	}
}


public void addValue(String value){
	if (m_currentRow < 0) {
		return;
	}
	Vector row = (Vector)m_rowData.elementAt(m_currentRow);
	// Appends to the next free column; once the row holds numParams values, more are rejected.
	if (row.size() < m_numParams){
		row.addElement(value);
	} else {
		System.err.println("Error: attempting to add value for undefined column");
	}
}

public Vector getCurrentRow()
{
	if ((m_rowData != null) && (m_currentRow > -1)){
		return (Vector)m_rowData.elementAt(m_currentRow);
	} else {
		return null;
	}
}

/**
 *  Returns the param at index i, or null past the last param.<BR>
 *  @return param
 */
public Param getParam(int i)
{
	Param paramRet = null;
	if (i < m_numParams){
		paramRet = (Param)m_paramList.elementAt(i);
	}
	return paramRet;
}


public Enumeration getParams()
{
	return m_paramList.elements();
}

public Vector getRow(int rowNum)
{
	// Any row number outside 0 to getRowCount() - 1 gives null.
	if ((rowNum >= 0)  && (rowNum < getRowCount())) {
		return (Vector)m_rowData.elementAt(rowNum);
	} else {
		return null;
	}
}

public int getRowCount()
{
	int numRows = 0;
	if (m_rowData != null){
		numRows = m_rowData.size();
	}
	return numRows;
}

public String getTemplateCopyNode()
{
	return m_templateCopyNode;
}

public int numParams()
{
	return m_numParams;
}


void setParamAt(Param p, int i)
{
	if (i < m_numParams) {
		m_paramList.setElementAt(p, i);
	} else {
		System.err.println(" >> ParamList: error!! ");
	}
}


public void setRow(int index)
{
	// An index at or past the row count leaves the cursor unchanged.
	if(index < m_rowData.size()) {
		m_currentRow = index;
	}
}


public void setTemplateCopyNode(String tagName)
{
	m_templateCopyNode = tagName;
}

}
