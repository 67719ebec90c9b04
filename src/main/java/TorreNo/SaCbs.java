/*
 * Gives a content generator a view of a request's result data, which is laid out as groups of
 * columns and rows in one flat vector. Without a column mapping, group, column and row numbers go
 * straight to the request. Once setGroups, setColCounts and then setColumns are called, visible
 * numbers are translated through colCounts and theColumns, and setColumns caches those
 * translations. A current row narrows the view to one row, and doPopCall loads the generator and
 * passes it this object to call back into.
 */
package TorreNo;

import java.util.Hashtable;
import java.util.Vector;

public class SaCbs
{
  protected SaRequest theReq;
  /**
   * Flat list of Integer request column indices, with the groups' entries in sequence; null means
   * no mapping.
   */
  protected Vector theColumns;
  protected int nGroups;
  /**
   * One Integer column count per request group; a group whose count is zero or less gets no
   * visible group number.
   */
  protected Vector colCounts;
  protected Object clientData;
  protected Object site;
  protected SaIPopCall pop;
  protected String popName;
  /**
   * When zero or more, row counts become at most 1 and mapped value reads use this row instead of
   * the one asked for.
   */
  protected int currentRow = -1;
  int[] realGroupNums;
  /**
   * Per visible group, visible column to request column; null for a group without columns.
   */
  int[][] realColNums;
  Hashtable m_options;

  public SaCbs ()
  {
  }

  public SaCbs (Object sOb,
                Object cOb,
                String pName,
                SaRequest req,
                SaIPopCall pc)
  {
    site = sOb;
    clientData = cOb;
    popName = pName;
    theReq = req;
    pop = pc;
  }

  public String GetError (int i)
  {
    if (theReq == null)
      return null;

    return theReq.GetError (i);
  }

  /**
   * Gives -1 without a request, which differs from a request with zero errors.
   */
  public int GetNumErrors ()
  {
    if (theReq == null)
      return -1;

    return theReq.GetNumErrors ();
  }

  /**
   * Under a mapping the count comes from colCounts for the translated group; an untranslatable
   * group gives 0.
   */
  public int SaGetNumCols (int grp)
  {
    if (theReq == null)
      return 0;

    if (theColumns == null)
      return theReq.SaGetNumCols (grp);

		int tgrp = transGroup (grp);

    if ((tgrp + 1) > colCounts.size ())
      return 0;
    if (tgrp < 0)
      return 0;

    Object ob = colCounts.elementAt (tgrp);

    if (!(ob instanceof Integer))
    	return 0;
    if (ob == null)
    	return 0;

    Integer boxed = (Integer)ob;
    return (int)boxed;
  }
  
  /**
   * With a current row set, a group reports 1 row if it has any and 0 otherwise.
   */
  public int SaGetNumRows (int grp)
  {
    if (theReq == null)
      return 0;

    if (theColumns == null)
      return theReq.SaGetNumRows (grp);

		int tgrp = transGroup (grp);

		int nrows = theReq.SaGetNumRows (tgrp);

		if (currentRow < 0)
			return nrows;

		if (nrows < 1)
			return 0;

		return 1;
  }

  public String SaGetOptionValue (String nm)
  {
    if (m_options == null)
      return null;

    if (nm == null)
      return null;

    Object ob = m_options.get (nm);

    if (!(ob instanceof String))
      return null;

    return (String)ob;
  }

  public int SaGetRealNumRows ()
  {
    if (theReq == null)
      return 0;

    if (theColumns == null)
      return theReq.SaGetNumRows (0);

    int tgrp = transGroup (0);

    return (theReq.SaGetNumRows (tgrp));
  }

  public String SaGetRtColName (int colnum)
  {
    return SaGetRtColNameByGroup (0, colnum);
  }

  public String SaGetRtColNameByGroup (int group, int colnum)
  {
    if (theReq == null)
      return null;

    if (theColumns == null)
      return theReq.SaGetRtColNameByGroup (group, colnum);

    int tgrp = transGroup (group);
    int tcol = transColumn (group, colnum);

    return theReq.SaGetRtColNameByGroup (tgrp, tcol);
  }

  public String SaGetValue (int colnum, int rownum)
  {
    return SaGetValueByGroup (0, colnum, rownum);
  }

  /**
   * The cell is at groupStarts[group] + rownum * colIncs[group] + colnum; for example, start 10,
   * increment 4, row 2 and column 1 give index 19. A null cell reads as "".
   */
  public String SaGetValueByGroup (int group, int colnum, int rownum)
  {
    String value = null;
    int rowInd;

    if (theReq == null)
      return null;

    if (theColumns == null)
    {
      rowInd = theReq.groupStarts[group];
      rowInd += (rownum * theReq.colIncs[group]) + colnum;

      value = (String)theReq.data.elementAt (rowInd);

      if (value == null)
        value = "";

      return value;
    }

    // Only this mapped path uses currentRow; the unmapped path above takes rownum as given.
    if (currentRow >= 0)
      rownum = currentRow;

    // Reads the tables built by setColumns, so a later change to colCounts or nGroups is not seen
    // here.
    int tgroup = realGroupNums[group];
    int tcol = realColNums[group][colnum];

    rowInd = theReq.groupStarts[tgroup];
    rowInd += (rownum * theReq.colIncs[tgroup]) + tcol;
    value = (String)theReq.data.elementAt (rowInd);
    
    if (value == null)
      value = "";

    return value;
  }

  /**
   * Any exception, such as an index out of range or a cell that is not a String, gives null.
   */
  public String SaGetValueByGroupSafe (int group, int colnum, int rownum)
  {
    String value = null;
    int rowInd;

    if (theReq == null)
      return null;

    if (theColumns == null)
    {
      try
      {
        rowInd = theReq.groupStarts[group];
        rowInd += (rownum * theReq.colIncs[group]) + colnum;

        value = (String)theReq.data.elementAt (rowInd);

        if (value == null)
          value = "";

        return value;
      }
      catch (Exception e)
      {
      }

      return null;
    }

    try
    {
      if (currentRow >= 0)
        rownum = currentRow;

      int tgroup = realGroupNums[group];
      int tcol = realColNums[group][colnum];

      rowInd = theReq.groupStarts[tgroup];
      rowInd += (rownum * theReq.colIncs[tgroup]) + tcol;
      value = (String)theReq.data.elementAt (rowInd);
    
      if (value == null)
        value = "";

      return value;
    }
    catch (Exception e)
    {
    }

    return null;
  }

  /**
   * Gives null when there is no request or no generator loads; otherwise it returns the
   * generator's content for the site, the client data and this view.
   */
  public String doPopCall ()
  {
    if (theReq == null)
      return null;

    SaApp theapp = theReq.getApp ();

    String utilpack = null;
    String pname = null;

    if (theapp != null)
    {
      utilpack = theapp.getUtilPackage ();
      pname = theapp.getPackageName ();
    }

    if (pop == null)
    {
      if (popName == null)
        pop = new SaPopulateForText ();
      else
      {
        // Generator lookup order is TorreNo.<name>, the bare name, the util package prefix, then the
        // app package prefix. The first hit is kept in pop for later calls, and no name at all
        // means the plain-text generator.
        pop = loadSaIPopCall ("TorreNo." + popName);

        if (pop == null)
          pop = loadSaIPopCall (popName);
        if ((pop == null) && (utilpack != null))
          pop = loadSaIPopCall (utilpack + popName);
        if ((pop == null) && (pname != null))
          pop = loadSaIPopCall (pname + popName);
      }
    }

    if (pop == null)
      return null;

    String content = pop.SaContent (site, clientData, this);

    return content;
  }

  public Object getClientData ()
  {
    return clientData;
  }

  public Vector getColCounts ()
  {
    return colCounts;
  }

  /**
   * Gives the longest string length in the column over the group's rows, or 0 when there are no
   * rows; an out-of-range group or column gives -1.
   */
  public int getColWidth (int group, int col)
  {
    if (group < 0)
      return -1;

    if (col < -1)
      return -1;

    int groups = getGroups ();

    if (group >= groups)
      return -1;

    int cols = SaGetNumCols (group);

    if (col >= cols)
      return -1;

    int rows = SaGetNumRows (group);
    int width = 0;

    for (int i = 0; i < rows; i++)
    {
      String val = SaGetValueByGroupSafe (group, col, i);

      if (val == null)
        continue;

      int len = val.length ();

      if (len > width)
        width = len;
    }

    return width;
  }

  public Vector getColumns ()
  {
    return theColumns;
  }

  public int getCurrentRow ()
  {
    return currentRow;
  }

  /**
   * A current row narrows the reported group count to at most 1.
   */
  public int getGroups ()
  {
		if (currentRow < 0)
			return nGroups;

		if (nGroups < 1)
			return 0;

		return 1;
  }

  public Hashtable getOptions ()
  {
    return m_options;
  }

  public SaIOutPut getOut ()
  {
    if (theReq == null)
      return null;

    else
      return (theReq.getOut ());
  }

  public String getPopName ()
  {
    return popName;
  }

  public SaRequest getReq ()
  {
    return theReq;
  }

  public Object getSite ()
  {
    return site;
  }

  /**
   * Logs and gives null when nothing loads or the object is not an SaIPopCall.
   */
  public static SaIPopCall loadSaIPopCall (String obname)
  {
    Object ob = SaAppBase.loadObj (obname);
    SaIPopCall statclass;

    if (ob == null)
    {
      SaDebug.log ("SaCbs:loadSaIPopCall->Failed to load Content Generator Class ("+obname+")");
      return null;
    }

    if (ob instanceof SaIPopCall)
    {
      statclass = (SaIPopCall)ob;
      return statclass;
    }
    else
    {
      SaDebug.log ("SaCbs:loadSaIPopCall->Content Generator Class ("+obname+") is not an instanceof SaIPopCall");
      return null;
    }
  }

  /**
   * Translates every group and column once, so value reads need only array lookups; without
   * theReq, theColumns or a positive nGroups it returns false and builds nothing.
   */
  protected boolean makeLookup ()
  {
    if (theReq == null)
      return false;

    if (theColumns == null)
      return false;

    if (nGroups < 1)
      return false;

    realGroupNums = new int[nGroups];
    realColNums = new int[nGroups][];

    int tg;
    int tc;
    int cols;

    for (int i = 0; i < nGroups; i++)
    {
      tg = transGroup (i);

      realGroupNums[i] = tg;

      cols = SaGetNumCols (i);

      if (cols > 0)
      {
        realColNums[i] = new int[cols];

        for (int j = 0; j < cols; j++)
        {
          tc = transColumn (i, j);

          realColNums[i][j] = tc;
        }
      }
      else
        realColNums[i] = null;
    }

    return true;
  }

  public boolean setClientData (Object ob)
  {
    clientData = ob;

    return true;
  }

  public boolean setColCounts (Vector vec)
  {
    colCounts = vec;

    return true;
  }

  /**
   * nGroups and colCounts must already be set, because the lookup is rebuilt here.
   */
  public boolean setColumns (Vector vec)
  {
    theColumns = vec;

    makeLookup ();

    return true;
  }

  public boolean setCurrentRow (int r)
  {
    currentRow = r;

    return true;
  }

  public boolean setGroups (int cnt)
  {
    if (nGroups < 0)
      return false;

    nGroups = cnt;

    return true;
  }

  public boolean setOptions (Hashtable opts)
  {
    m_options = opts;

    return true;
  }

  public boolean setPopName (String popN)
  {
    popName = popN;

    return true;
  }

  public boolean setReq (SaRequest req)
  {
    theReq = req;

    return true;
  }

  public boolean setSite (Object ob)
  {
    site = ob;

    return true;
  }

  public int transColumn (int col)
  {
    return transColumn (0, col);
  }

  /**
   * Adds up the colCounts of request groups before the translated one, skipping negatives, then
   * reads theColumns at that sum plus col. Example: with colCounts [2, 3], visible group 1 maps to
   * request group 1, so column 1 reads theColumns[3]. Any failure gives -1.
   */
  public int transColumn (int grp, int col)
  {
    if (theColumns == null)
      return col;

    int group = transGroup (grp);

    if (group < 0)
      return -1;
    if (group >= colCounts.size ())
      return -1;

    try
    {
      int numCols = 0;
      Object ob = colCounts.elementAt (group);

      if (!(ob instanceof Integer))
    		return -1;

    	Integer boxed = (Integer)ob;
      int num = (int)boxed;

      if (num < 1)
        return -1;
      if (num < col)
        return -1;

      for (int i = 0; i < group; i++)
      {
        ob = colCounts.elementAt (i);

        if (!(ob instanceof Integer))
      		return -1;

      	boxed = (Integer)ob;
        num = (int)boxed;

        if (num < 0)
          continue;

        numCols += num;
      }

      ob = theColumns.elementAt (numCols + col);

      if (!(ob instanceof Integer))
    		return -1;

    	boxed = (Integer)ob;
      num = (int)boxed;

      return num;
    }
    catch (Exception e)
    {
    }

    return -1;
  }

  /**
   * Returns the index of the grp-th request group with a positive count; for example, with
   * colCounts [0, 3, 2], visible 0 maps to 1 and visible 1 maps to 2.
   */
  public int transGroup (int grp)
  {
    if (theColumns == null)
      return grp;
    if (grp < 0)
      return -1;
    if (grp >= nGroups)
      return -1;

    try
    {
      int group = -1;
      int size = colCounts.size ();

	  for (int i = 0; i < size; i++)
	  {
  		Object ob = colCounts.elementAt (i);

      if (!(ob instanceof Integer))
    		return -1;

	  	Integer boxed = (Integer)ob;
      int num = (int)boxed;

      if (num > 0)
        group++;

      if (group == grp)
        return i;
	  }

	  return -1;
	}
	catch (Exception e)
	{
	}

	return -1;
  }
}
