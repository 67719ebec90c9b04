package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaCbs;
import TorreNo.SaPopulateXmlMsgBox;

import java.io.Serializable;
import java.util.Vector;

/**
 * Cursor over the groups, rows and columns held by an SaCbs. Each position is -1 until it is
 * moved, meaning "before the first". When there is exactly one group, most accessors silently
 * select group 0 on first use. With several groups the caller must pick one with setCurrentGroup
 * or getNextGroup before reading values.
 */
public class SaResults extends SaBaseBean implements Serializable
{
	protected int		m_currentGroup = -1;
	protected int		m_currentRow = -1;
	protected int		m_currentCol = -1;
	/** Transient like m_cbs, so a deserialized copy holds no groups until setCbs gives it a source. */
	protected transient int	m_numGroups = 0;
	/**
	 * Transient, so it is not written by Java serialization; a deserialized copy carries only the
	 * positions and the popcall name.
	 */
	private transient SaCbs m_cbs = null;
	protected String	m_popCallName = null;

	//---------------------------------------------------------------------
	// C O N S T R U C T O R   A N D   C O N F I G U R A T I O N
	//
	public SaResults()
	{
	}

	//---------------------------------------------------------------------
	// C O N V E R S I O N   M E T H O D S
	//
	/** Convert a single group to a string.
		This will convert the results as if they were a result of the named
		popcall.
		@param popcall is the name of the poplulate call.
			This defaults to TorreNo.SaPopulateForText.
		@return the results converted to a String.
		@return null if no data or the current group is outside the range of
			the data.

		@see #convertGroup
		@see SaPopulateForText
	 */
	public String convertCurrentGroup(String popcall)
	{
		// With no groups there is nothing to convert, so null is returned before the app's output
		// buffer is touched.
		if (m_numGroups < 1)
		{
			return null;
		}
		// This lazy selection changes state inside a read call. After any accessor runs on
		// single-group results, m_currentGroup is 0. From then on getNextGroup returns false,
		// because 0 >= 1 - 1.
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		return convertGroup(m_currentGroup, popcall);
	}

	/** Convert a single group by number to a string.
		This will convert the results as if they were a result of the named
		popcall.
		@param group is the number of the group.
			Note: group numbers are zero based - that is the first group is 0,
			the second 1, the third 2, etc.
		@param popCall is the name of the poplulate call.
			This defaults to TorreNo.SaPopulateForText.
		@return the results converted to a String.
		@return null if no data or the group param is outside the range of
			the data.

		@see #convertCurrentGroup
		@see SaPopulateForText
	 */
	public String convertGroup(int group, String popCall)
	{
		if (m_numGroups < 1)
		{
			return null;
		}
		if (group < 0 || group >= m_numGroups)
		{
			return null;
		}

		SaApp app = getApp();

		// The populate call writes into the app's current output buffer. The buffer is swapped for
		// a private one here so the conversion can be captured. The previous buffer is put back
		// before each return.
		StringBuffer oldOutBuffer = app.getOutputBuffer();

		// 10000 is only an initial capacity; the StringBuffer grows past it as needed.
		StringBuffer out = new StringBuffer(10000);
		app.setOutputBuffer(out);

		if (popCall == null || popCall.length() < 1)
		{
			popCall = "TorreNo.SaPopulateForText";
		}

		// A single group is converted from m_cbs directly, without building a per-group copy.
		if (m_numGroups == 1)
		{
			app.SaPopulateByName((String) null, (String) null, m_cbs, popCall);
			app.setOutputBuffer(oldOutBuffer);
			return out.toString();
		}

		// With several groups, only the requested group is handed to the populate call.
		SaCbs cbs = SaApp.SaMakeCbsByGroup(m_cbs, group);

		app.SaPopulateByName((String) null, (String) null, cbs, popCall);
		app.setOutputBuffer(oldOutBuffer);
		return out.toString();
	}

	//---------------------------------------------------------------------
	//  U S E R   C A L L A B L E    M E T H O D S
	//

	/** Return the number of rows affected by an update/insertion/deletion.

		@return the number of affected rows.
	 */
	public int getAffectedRowsCount()
	{
		return m_cbs.getReq().SaReqGetAffectedRowCount();
	}

	/** Get the results, or current value of the results as a string
		like an attribute.
		ie atrName"value"
	 */
	public String getAsXmlNamedAttribute(String attrName)
	{
		if (attrName == null || attrName.length() < 1)
		{
			// A single space is returned instead of an empty string, so attributes joined back to
			// back stay separated.
			return " ";
		}

		String val = getValue();
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		StringBuffer sb = new StringBuffer();

		sb.append(attrName);
		sb.append("\"");
		sb.append(val);
		// The trailing space separates this attribute from the next one appended after it.
		sb.append("\" ");

		return sb.toString();
	}

	/** Get the results, or current value of the results as a string
		like an attribute.
		ie atrName"value"
		If getValue() returns a null or empty value then the defaultValue
		parameter is used.
	 */
	public String getAsXmlNamedAttribute(String attrName, String defaultValue)
	{
		if (attrName == null || attrName.length() < 1)
		{
			return " ";
		}

		// A null default suppresses the attribute entirely, even when the current value is
		// present.
		if (defaultValue == null)
		{
			return " ";
		}

		String val = getValue();
		if (val == null || val.length() < 1)
		{
			// The default value is escaped the same way a real value would be.
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(defaultValue);
		}
		else
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		}
		StringBuffer sb = new StringBuffer();

		sb.append(attrName);
		sb.append("\"");
		sb.append(val);
		sb.append("\" ");

		return sb.toString();
	}

	/** Get the named column results as a string like an attribute.
		ie atrName"value"
	 */
	public String getAsXmlNamedAttributeByColName(String colName, String attrName)
	{
		if (attrName == null || attrName.length() < 1)
		{
			return " ";
		}

		String val = getValueByName(colName);
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		StringBuffer sb = new StringBuffer();

		sb.append(attrName);
		sb.append("\"");
		sb.append(val);
		sb.append("\" ");

		return sb.toString();
	}

	/** Get the named column results as a string like an attribute.
		ie atrName"value"
		If getValueByName(colName) returns a null or empty value then the
		defaultValue param is used.
	 */
	public String getAsXmlNamedAttributeByColName(String colName, String attrName, String defaultValue)
	{
		if (attrName == null || attrName.length() < 1)
		{
			return " ";
		}

		if (defaultValue == null)
		{
			return " ";
		}

		String val = getValueByName(colName);
		if (val == null || val.length() < 1)
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(defaultValue);
		}
		else
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		}
		StringBuffer sb = new StringBuffer();

		sb.append(attrName);
		sb.append("\"");
		sb.append(val);
		sb.append("\" ");

		return sb.toString();
	}

	/** Get the results, or current value as a string in a Tag.
		<TagName>value</tagName>
	 */
	public String getAsXmlNamedTag(String tagName)
	{
		if (tagName == null || tagName.length() < 1)
		{
			return "";
		}
		String val = getValue();
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(tagName);
		sb.append(">");
		sb.append(val);
		sb.append("</");
		sb.append(tagName);
		sb.append(">");

		return sb.toString();
	}

	/** Get the results, or current value as a string in a Tag.
		<TagName>value</tagName>
		If getValue() returns a null or empty value the defaultValue is used.
	 */
	public String getAsXmlNamedTag(String tagName, String defaultValue)
	{
		// An empty tag name yields a single space here, while a null default yields an empty
		// string.
		if (tagName == null || tagName.length() < 1)
		{
			return " ";
		}

		if (defaultValue == null)
		{
			return "";
		}

		String val = getValue();

		if (val == null || val.length() < 1)
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(defaultValue);
		}
		else
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		}
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(tagName);
		sb.append(">");
		sb.append(val);
		sb.append("</");
		sb.append(tagName);
		sb.append(">");

		return sb.toString();
	}

	/** Get the named column results as a string in a tag.
		<TagName>value</tagName>
	 */
	public String getAsXmlNamedTagByColName(String colName, String tagName)
	{
		if (tagName == null || tagName.length() < 1)
		{
			return "";
		}
		String val = getValueByName(colName);
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(tagName);
		sb.append(">");
		sb.append(val);
		sb.append("</");
		sb.append(tagName);
		sb.append(">");

		return sb.toString();
	}

	/** Get the named column results as a string in a tag.
		<TagName>value</tagName>
		If getValueByName(colName) returns a null or empty value then the
		defaultValue param is used.
	 */
	public String getAsXmlNamedTagByColName(String colName, String tagName, String defaultValue)
	{
		if (tagName == null || tagName.length() < 1)
		{
			return " ";
		}

		if (defaultValue == null)
		{
			return "";
		}

		String val = getValueByName(colName);

		if (val == null || val.length() < 1)
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(defaultValue);
		}
		else
		{
			val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		}
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(tagName);
		sb.append(">");
		sb.append(val);
		sb.append("</");
		sb.append(tagName);
		sb.append(">");

		return sb.toString();
	}

	/** Get the value of the current column as a boolean.
		@return the boolean value as specified by the following:
			<OL>
			<LI>null is false
			<LI>t,T,y,Y treated as true
			<LI>f,F,n,N treated as false
			<LI>1 is true
			<LI>0 is false
			<LI>'true','True','TRUE' is true
			<LI>'yes','Yes','YES' is true
			<LI>'false','False','FALSE' is false
			<LI>'no','No','NO' is false
			<LI>anything else is true
			</OL>
	 */
	public boolean getBooleanValue()
	{
		String val = getValue();

		// Only null counts as false by default. An empty string, or a value with surrounding
		// spaces such as " 0", matches none of the checks below and ends up true.
		if (val == null)
		{
			return false;
		}

		// The tests cover disjoint values, so their order does not change the result.
		if (val.equals("t") || val.equals("T"))
		{
			return true;
		}
		if (val.equals("f") || val.equals("F"))
		{
			return false;
		}
		if (val.equals("y") || val.equals("Y"))
		{
			return true;
		}
		if (val.equals("n") || val.equals("N"))
		{
			return false;
		}
		if (val.equals("1"))
		{
			return true;
		}
		if (val.equals("0"))
		{
			return false;
		}
		if (val.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (val.equalsIgnoreCase("false"))
		{
			return false;
		}
		if (val.equalsIgnoreCase("yes"))
		{
			return true;
		}
		if (val.equalsIgnoreCase("no"))
		{
			return false;
		}

		return true;
	}

	/** Get the value of the named column as a boolean.
		@return the boolean value as specified by the following:
			<OL>
			<LI>null is false
			<LI>t,T,y,Y treated as true
			<LI>f,F,n,N treated as false
			<LI>1 is true
			<LI>0 is false
			<LI>'true','True','TRUE' is true
			<LI>'yes','Yes','YES' is true
			<LI>'false','False','FALSE' is false
			<LI>'no','No','NO' is false
			<LI>anything else is true
			</OL>
	 */
	public boolean getBooleanValueByName(String colName)
	{
		String val = getValueByName(colName);

		// Same rules as getBooleanValue, applied to the named column in the current row.
		if (val == null)
		{
			return false;
		}

		if (val.equals("t") || val.equals("T"))
		{
			return true;
		}
		if (val.equals("f") || val.equals("F"))
		{
			return false;
		}
		if (val.equals("y") || val.equals("Y"))
		{
			return true;
		}
		if (val.equals("n") || val.equals("N"))
		{
			return false;
		}
		if (val.equals("1"))
		{
			return true;
		}
		if (val.equals("0"))
		{
			return false;
		}
		if (val.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (val.equalsIgnoreCase("false"))
		{
			return false;
		}
		if (val.equalsIgnoreCase("yes"))
		{
			return true;
		}
		if (val.equalsIgnoreCase("no"))
		{
			return false;
		}

		return true;
	}

	/** Get the CBS that holds the information.
		@return the CBS, null if not available.
	 */
	public SaCbs getCbs()
	{
		return m_cbs;
	}

	/** Get the name of the current column.
		@return the column name, null if not available.
	 */
	public String getColName()
	{
		if (m_currentCol < 0)
		{
			return null;
		}
		if (m_numGroups < 1)
		{
			return null;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		int cols = m_cbs.SaGetNumCols(m_currentGroup);
		// A group with no columns has no names to return.
		if (cols < 1)
		{
			return null;
		}
		if (m_currentCol >= cols)
		{
			return null;
		}
		return m_cbs.SaGetRtColNameByGroup(m_currentGroup, m_currentCol);
	}

	/** Get the name of the specified column.
		@return the column name, null if not available.
	 */
	public String getColNameByNum(int colNum)
	{
		if (colNum < 0)
		{
			return null;
		}
		if (m_numGroups < 1)
		{
			return null;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		int cols = m_cbs.SaGetNumCols(m_currentGroup);
		if (cols < 1)
		{
			return null;
		}
		if (colNum >= cols)
		{
			return null;
		}
		return m_cbs.SaGetRtColNameByGroup(m_currentGroup, colNum);
	}

	/** Get the column number by name.
		@param colName is the name of the column in question.
		@return the number of the column, starting at 0 for the first column.
		@return -1 if the column name cannot be found.
	 */
	public int getColNumByName(String colName)
	{
		if (colName == null)
		{
			return -1;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return -1;
		}
		int cols = m_cbs.SaGetNumCols(m_currentGroup);
		if (cols < 1)
		{
			return -1;
		}
		// Matching is exact and case-sensitive, and the first matching column wins. Columns whose
		// name is null are skipped.
		for (int i = 0; i < cols; i++)
		{
			String str = m_cbs.SaGetRtColNameByGroup(m_currentGroup, i);
			if (str == null)
			{
				continue;
			}
			if (colName.equals(str))
			{
				return i;
			}
		}
		return -1;
	}

	/** Get the number of the current column.
	 */
	public int getCurrentCol()
	{
		return m_currentCol;
	}

	/** Get the number of the current group.
	 */
	public int getCurrentGroup()
	{
		return m_currentGroup;
	}

	/** Get the number of the current row.
	 */
	public int getCurrentRow()
	{
		return m_currentRow;
	}

	/** Get the error code generated by the query or action.
		This may overlap with the getReturnCode() method.
		@return the error code.
	 */
	public int getErrorCode()
	{
		return m_cbs.getReq().SaReqGetErrorCode();
	}

	/** Get a printable version of the errors associated with the results.
		@return the errors.
	 */
	public String getErrorString()
	{
		StringBuffer sb = new StringBuffer();
		// Every error is followed by a newline, and a null error still adds an empty line. With
		// two errors "a" and "b" the result is "a\nb\n".
		int n = m_cbs.getReq().GetNumErrors();
		for (int i = 0; i < n; i++)
		{
			String val = m_cbs.getReq().GetError(i);
			if (val != null)
			{
				sb.append(val);
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/** Get the results, or current value of the results as a string
		suitable for HTML output.
	 */
	public String getHtmlValue()
	{
		String val = getValue();
		val = SaAppBase.SaMakeHtmlString(val);
		return val;
	}

	/** Get the named column as a string suitable for HTML output.
	 */
	public String getHtmlValueByName(String colName)
	{
		String val = getValueByName(colName);
		val = SaAppBase.SaMakeHtmlString(val);
		return val;
	}

	/** Get the value of the current column interpreted as an integer.
		@return the integer value.
	 */
	public int getIntValue()
	{
		String val = getValue();
		// Integer.parseInt throws NumberFormatException when there is no value (null) or the text
		// is not a decimal int. The same applies to the other numeric getters.
		return Integer.parseInt(val);
	}

	/** Get the value of the named column interpreted as an integer.
		@return the integer value.
	 */
	public int getIntValueByName(String colName)
	{
		String val = getValueByName(colName);
		return Integer.parseInt(val);
	}

	/** Get the value of the current column interpreted as an long integer.
		@return the long integer value.
	 */
	public long getLongValue()
	{
		String val = getValue();
		// Long.parseLong throws NumberFormatException on null or non-numeric text.
		return Long.parseLong(val);
	}

	/** Get the value of the named column interpreted as an long integer.
		@return the long integer value.
	 */
	public long getLongValueByName(String colName)
	{
		String val = getValueByName(colName);
		return Long.parseLong(val);
	}

	/** Get the specified error string.
		@return the error string.
		@return an empty/blank string if the error number if illegal.
	 */
	public String getNErrorString(int n)
	{
		if (n < 0)
		{
			return "";
		}
		// Any index outside 0 to GetNumErrors() - 1 gives an empty string rather than null.
		int num = m_cbs.getReq().GetNumErrors();
		if (n >= num)
		{
			return "";
		}
		String val = m_cbs.getReq().GetError(n);
		if (val == null)
		{
			val = "";
		}
		return val;
	}

	/** This method is called internally by all the getResultsFor..() methods. */
	protected SaResults getNewResults()
	{
		try
		{
			// Uses the runtime class so that a subclass gets results of its own type. This needs
			// an accessible no-argument constructor. On any failure, including a subclass without
			// one, a plain SaResults is returned instead.
			return (SaResults) getClass().newInstance();
		}
		catch (Throwable e)
		{
			return new SaResults();
		}
	}

	/** Move to the next column and get the data.
		@return false if there are no more columns.
		@return true if more data was found.
	 */
	public boolean getNextCol()
	{
		if (m_numGroups < 1)
		{
			return false;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return false;
		}
		int ncols = m_cbs.SaGetNumCols(m_currentGroup);
		if (ncols <= 0)
		{
			return false;
		}
		// Stops at the last column. From -1 with four columns, successive calls visit 0, 1, 2, 3
		// and then return false.
		if (m_currentCol >= ncols - 1)
		{
			return false;
		}
		m_currentCol++;
		if (m_currentCol < 0)
		{
			m_currentCol = 0;
		}
		return true;
	}

	/** Move to the next group.
		Once this is done both the current row and column are reset to -1.
		@return false if there are no more groups.
		@return true if more data was found.
	 */
	public boolean getNextGroup()
	{
		if (m_numGroups < 1)
		{
			return false;
		}
		// The last group index is m_numGroups - 1. Starting from -1 with three groups, the calls
		// move to 0, 1, 2 and then return false.
		if (m_currentGroup >= m_numGroups - 1)
		{
			return false;
		}
		m_currentGroup++;
		// Clamps any negative position to 0, so the first successful call always lands on group 0.
		if (m_currentGroup < 0)
		{
			m_currentGroup = 0;
		}
		// Row and column indexes belong to the group, so they are reset whenever the group
		// changes.
		m_currentRow = -1;
		m_currentCol = -1;
		return true;
	}

	/** Move to the next row.
		@return false if there are no more rows.
		@return true if more data was found.
	 */
	public boolean getNextRow()
	{
		if (m_numGroups < 1)
		{
			return false;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return false;
		}
		int nrows = m_cbs.SaGetNumRows(m_currentGroup);
		if (nrows <= 0)
		{
			return false;
		}
		if (m_currentRow >= nrows - 1)
		{
			return false;
		}
		// From -1 the first call moves to row 0. The column is reset so each new row starts its
		// column walk from the beginning.
		m_currentRow++;
		if (m_currentRow < 0)
		{
			m_currentRow = 0;
		}
		m_currentCol = -1;
		return true;
	}

	/** Get the number of columns in the current group data.
		@return the number of columns, -1 if there is no data available.
	 */
	public int getNumCols()
	{
		if (m_numGroups < 1)
		{
			return -1;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return -1;
		}
		return m_cbs.SaGetNumCols(m_currentGroup);
	}

	/** Get the number of columns in the specifed group.
		@return the number of columns, -1 if there is no data available.
	 */
	public int getNumColsInGroup(int group)
	{
		if (m_numGroups < 1)
		{
			return -1;
		}
		// Only the upper bound is checked here before asking the CBS.
		if (group >= m_numGroups)
		{
			return -1;
		}
		return m_cbs.SaGetNumCols(group);
	}

	/** Get the number of errors associated with the results.
		@return the number of errors.
	 */
	public int getNumErrors()
	{
		return m_cbs.getReq().GetNumErrors();
	}

	/** Get the number of groups in our results.
		@return the number of groups.
	 */
	public int getNumGroups()
	{
		return m_numGroups;
	}

	/** Get the number of rows in the current group data.
		@return the number of rows, -1 if there is no data available.
	 */
	public int getNumRows()
	{
		if (m_numGroups < 1)
		{
			return -1;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return -1;
		}
		return m_cbs.SaGetNumRows(m_currentGroup);
	}

	/** Get the number of rows in the specified group.
		@return the number of rows, -1 if there is no data available.
	 */
	public int getNumRowsInGroup(int group)
	{
		if (m_numGroups < 1)
		{
			return -1;
		}
		if (group >= m_numGroups)
		{
			return -1;
		}
		return m_cbs.SaGetNumRows(group);
	}

	/** Move to column -1.
		@return false if there are no groups.
		@return true otherwise.
	 */
	public boolean getResetCol()
	{
		// The column is reset even when there are no groups; only the return value reports the
		// empty case.
		m_currentCol = -1;
		if (m_numGroups < 1)
		{
			return false;
		}
		return true;
	}

	/** Move to group -1.
		@return false if there are no groups.
		@return true otherwise.
	 */
	public boolean getResetGroup()
	{
		if (m_numGroups < 1)
		{
			return false;
		}
		// Unlike the row and column resets, the group is left untouched when there are no groups.
		// With a single group, the next accessor selects group 0 again.
		m_currentGroup = -1;
		return true;
	}

	/** Move to row -1.
		@return false if there are no groups.
		@return true otherwise.
	 */
	public boolean getResetRow()
	{
		m_currentRow = -1;
		if (m_numGroups < 1)
		{
			return false;
		}
		return true;
	}

	/** Get a results object that contains only column specified.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForCol(int col)
	{
		if (m_numGroups < 1)
		{
			return null;
		}

		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		if (col < 0)
		{
			return null;
		}
		// The column count is taken from the current group, so the check depends on which group is
		// selected.
		int ncols = m_cbs.SaGetNumCols(m_currentGroup);
		if (col >= ncols)
		{
			return null;
		}

		// The column index was checked against the current group's column count, but only m_cbs
		// and the column are passed on.
		SaCbs cbs = SaApp.SaMakeCbsByCol(m_cbs, col);

		SaResults results = getNewResults();

		results.setCbs(cbs);
		return results;
	}

	/** Get a results object that contains only column specified.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForColName(String colName)
	{
		int col = getColNumByName(colName);
		return getResultsForCol(col);
	}

	/** Get a results object that contains only specified range of columns.
		@param fromCol is the number of the first column to include in the range.
		@param toCol is the number of the last column to include in the range.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForColRange(int fromCol, int toCol)
	{
		if (m_numGroups < 1)
		{
			return null;
		}

		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}

		// Unlike getResultsForCol, fromCol and toCol are passed on without range checks here.
		SaCbs cbs = SaApp.SaMakeCbsStartColRange(m_cbs, fromCol, toCol);

		SaResults results = getNewResults();

		results.setCbs(cbs);
		return results;
	}

	/** Get a results object that contains only columns specified.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForCols(int[] cols)
	{
		// A null or empty list gives null before any state is touched.
		if (cols == null || cols.length < 1)
		{
			return null;
		}

		if (m_numGroups < 1)
		{
			return null;
		}

		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}

		Vector vec = new Vector();
		int i;
		int size = cols.length;

		for (i = 0; i < size; i++)
		{
			Integer I = new Integer(cols[i]);
			vec.addElement(I);
		}

		SaCbs cbs = SaApp.SaMakeCbsColList(m_cbs, vec);

		SaResults results = getNewResults();

		results.setCbs(cbs);
		return results;
	}

	/** Get a results object that contains only columns specified.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForCols(String[] colNames)
	{
		if (colNames == null || colNames.length < 1)
		{
			return null;
		}

		if (m_numGroups < 1)
		{
			return null;
		}

		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}

		Vector vec = new Vector();
		int i;
		int size = colNames.length;
		for (i = 0; i < size; i++)
		{
			// A name that is not found is added as -1, so the list always has one entry per
			// requested name, in order.
			int col = getColNumByName(colNames[i]);
			Integer I = new Integer(col);
			vec.addElement(I);
		}

		SaCbs cbs = SaApp.SaMakeCbsColList(m_cbs, vec);

		SaResults results = getNewResults();

		results.setCbs(cbs);
		return results;
	}

	/** Get a results object that contains only the current group results.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForCurrentGroup(int group)
	{
		if (m_numGroups < 1)
		{
			return null;
		}

		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}

		// The result is built from whichever group is current at this point.
		return getResultsForGroup(m_currentGroup);
	}

	/** Get a results object that contains only specific group results.
		@return a new results object, or null if something went wrong.
	 */
	public SaResults getResultsForGroup(int group)
	{
		if (m_numGroups < 1)
		{
			return null;
		}
		// Group numbers are zero based; anything outside 0 to m_numGroups - 1 gives null.
		if (group < 0 || group >= m_numGroups)
		{
			return null;
		}

		SaCbs cbs = SaApp.SaMakeCbsByGroup(m_cbs, group);

		SaResults results = getNewResults();

		results.setCbs(cbs);
		return results;
	}

	/** Get the value currently returned by the server.
			This may overlap with the getErrorCode() method.
		@return the return code set by the server.
	 */
	public int getReturnCode()
	{
		return m_cbs.getReq().SaReqGetReturnCode();
	}

	/** Determine if we succeeded with our query or action.
		@return true if we succeeded, false if we had some problem.
	 */
	public boolean getSuccess()
	{
		// Success requires a zero error code, a zero return code and no recorded errors; any one
		// of them failing gives false.
		int code = m_cbs.getReq().SaReqGetErrorCode();
		if (code != 0)
		{
			return false;
		}
		code = m_cbs.getReq().SaReqGetReturnCode();
		if (code != 0)
		{
			return false;
		}
		code = m_cbs.getReq().GetNumErrors();
		if (code != 0)
		{
			return false;
		}
		return true;
	}

	/** Get the results, or current value of the results as a string.
		@return the string, null if there is no data.
	 */
	public String getValue()
	{
		if (m_numGroups < 1)
		{
			return null;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		// Column and row may still be -1 here if the caller never moved them. They are passed on
		// as they are.
		String val = m_cbs.SaGetValueByGroupSafe(m_currentGroup,
			m_currentCol, m_currentRow);
		return val;
	}

	/** Get the result as a string for the named column.
	 */
	public String getValueByName(String colName)
	{
		// An empty or null name gives null without selecting a group.
		if (colName == null || colName.length() < 1)
		{
			return null;
		}

		if (m_numGroups < 1)
		{
			return null;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return null;
		}
		// An unknown column name gives -1, which is passed on unchanged.
		int col = getColNumByName(colName);
		String val = m_cbs.SaGetValueByGroupSafe(m_currentGroup, col, m_currentRow);
		return val;
	}

	/** Get the value for the current column converted to an XML string.
	 */
	public String getXmlValue()
	{
		String val = getValue();
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		return val;
	}

	/** Get the value for the named column converted to an XML string.
	 */
	public String getXmlValueByName(String colName)
	{
		String val = getValueByName(colName);
		val = SaPopulateXmlMsgBox.SaMakeXmlPcDataString(val);
		return val;
	}

	/** Set the CBS to use as the source.
		@param cbs is the CBS with a populated m_rt table.
	 */
	public void setCbs(SaCbs cbs)
	{
		// Replacing the source always resets all three positions to -1. The group count is taken
		// from the new CBS, or 0 for null.
		m_cbs = cbs;

		if (cbs == null)
		{
			m_numGroups = 0;
		}
		else
		{
			m_numGroups = m_cbs.getGroups();
		}
		m_currentGroup = -1;
		m_currentRow = -1;
		m_currentCol = -1;
	}

	/** Move the internal current column pointer to some specific place.
		@return false if there are no columns, or the was some other error.
		@return true if we are at column.
	 */
	public boolean setCurrentCol(int col)
	{
		if (col < 0)
		{
			return false;
		}
		if (m_numGroups < 1)
		{
			return false;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return false;
		}
		int ncols = m_cbs.SaGetNumCols(m_currentGroup);
		// With zero columns, ncols - 1 is -1, so every column is refused.
		if (col > ncols - 1)
		{
			return false;
		}
		m_currentCol = col;
		return true;
	}

	/** Move the internal current column pointer to some named place.
		@return false if there are no columns, or the was some other error.
		@return true if we are at column.
	 */
	public boolean setCurrentColByName(String colName)
	{
		if (colName == null || colName.length() < 1)
		{
			return false;
		}
		// An unknown name gives -1, which setCurrentCol rejects; the current column is left
		// unchanged.
		return setCurrentCol(getColNumByName(colName));
	}

	/** Move the internal current group pointer to some specific place.
		@return false if there are no groups.
		@return true if we are at group 0 or more.
	 */
	public boolean setCurrentGroup(int group)
	{
		if (m_numGroups < 1)
		{
			return false;
		}
		if (group < 0)
		{
			return false;
		}
		if (group >= m_numGroups)
		{
			return false;
		}

		// Row and column are reset because their indexes refer to the previously selected group.
		m_currentGroup = group;
		m_currentRow = -1;
		m_currentCol = -1;
		return true;
	}

	/** Move the internal current row pointer to some specific place.
		@return false if there are no rows, or the was some other error.
		@return true if we are at row 0 or more.
	 */
	public boolean setCurrentRow(int row)
	{
		if (row < 0)
		{
			return false;
		}
		if (m_numGroups < 1)
		{
			return false;
		}
		if (m_currentGroup < 0 && m_numGroups == 1)
		{
			m_currentGroup = 0;
		}
		if (m_currentGroup < 0 || m_currentGroup >= m_numGroups)
		{
			return false;
		}
		int nrows = m_cbs.SaGetNumRows(m_currentGroup);
		// With zero rows, every row is refused.
		if (row > nrows - 1)
		{
			return false;
		}
		m_currentRow = row;
		// Selecting a row also resets the column, the same as getNextRow does.
		m_currentCol = -1;
		return true;
	}
}
