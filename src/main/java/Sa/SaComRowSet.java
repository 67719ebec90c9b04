/*
 * Shows a row set one row at a time, as labelled text fields in an AWT panel, with an optional
 * list of chosen columns above and a row of buttons below. initFromData builds the whole interface
 * after the superclass has loaded the rowset, so every other method relies on it having run first.
 * handleEvent sends each button press to a rowset navigation, refresh or edit call, and then calls
 * updateDisplay and, where rows may change, updateList to bring the widgets back in line with the
 * rowset. The Insert, Update and Delete buttons appear only once the matching set...Info method
 * gets a non-empty source, and adding any one of them makes the fields editable.
 */
package Sa;

import SaVj.SaMsgBox;
import SaVj.SaQueryBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.util.StringTokenizer;

public class SaComRowSet extends SaRowSetComp
{

    /**
     * Each button starts null and stays null unless initFromData or a set...Info method creates
     * it, which is why later code checks the optional ones before use.
     */
    protected Button Refrsh;
    protected Button Help;
    protected Button Next;
    protected Button Prev;
    protected Button Home;
    protected Button End;
    protected Button Ins;
    protected Button Upd;
    protected Button Del;
    protected Button Reset;
    protected Button PagUp;
    protected Button PagDwn;
    protected Button sPagUp;
    protected Button sPagDwn;

    /**
     * Holds the button bar at the South edge; set...Info and setEditable add buttons to it, so
     * they need initFromData to have run.
     */
    public Panel controls;
    protected Panel fieldPanel;

    protected Panel textPanel;
    /**
     * Holds one label and one field per rowset column, in column order, so index i of tfields is
     * also buffer column i in the edit methods.
     */
    protected Label[] flabels;
    protected TextComponent[] tfields;
    /**
     * The list is created only when at least one list column is valid, and its item index is the
     * row index.
     */
    protected List list;
    /**
     * Only the first numListCols entries are valid column indexes; the rest stay at -1 after
     * makeListCols drops bad entries.
     */
    protected int[] listCols;
    protected int numListCols;

    protected String searchLab;
    protected Button Search;
    /**
     * Set while a search dialog is open, so OnEndDialog can tell that dialog apart from any other.
     */
    protected SaMsgBox searchBox;

    protected Button More;
    protected Button ResetMore;

    /**
     * Only choice 0, the first of the "OK|Cancel" buttons given in OnSetUpSearch, stores the typed
     * string and runs the search.
     */
    public void OnEndDialog(SaMsgBox d)
    {
		if(d == null)
		    return;
		if(d == searchBox)
		{
		    if(d.getSelected() == 0)
		    {
			setSearchStr(d.getSelStr());
			searchBox = null;
			OnDoSearch();
		    }
		    return;
		}
    }

    /**
     * Runs after OnEndDialog has stored the new search string, then reloads the rowset and brings
     * the fields and list back in line with it.
     */
    public void OnDoSearch()
    {
		showStatus("Retrieving Data ...");
		rowset.Refresh();
		showStatus("Done");
		updateDisplay();
		updateList();
    }

    /**
     * The dialog shows the current search string as its starting text and reports back to
     * OnEndDialog, because this panel is passed in as its listener.
     */
    public void OnSetUpSearch()
    {
		searchBox = new SaQueryBox(
		    this,
		    searchLab,
		    searchLab,
		    "OK|Cancel",
		    this,
		    getSearchStr());
		searchBox.show();
    }

    public void OnDoMore()
    {
		showStatus("Retrieving Data ...");
		rowset.DoMore();
		showStatus("Done");
		updateDisplay();
		updateList();
    }

    public void OnResetMore()
    {
		showStatus("Retrieving Data ...");
		rowset.DoResetMore();
		showStatus("Done");
		updateDisplay();
		updateList();
    }

    public void OnDoRefresh()
    {
		showStatus("Retrieving Data ...");
		rowset.Refresh();
		showStatus("Done");
		updateDisplay();
		updateList();
    }

    /**
     * Rebuilds every list item from the rowset; each item joins the chosen columns with a trailing
     * space, so listCols {2,0} on a row whose values are "Smith" and "42" gives "Smith 42 ".
     */
    protected void updateList()
    {
		if(list == null)
	    	return;
		int rows = rowset.GetNumRows();
		list.clear();
		for(int wrow = 0; wrow < rows; wrow++)
		{
		    String itemStr = "";
		    for(int whichCol = 0;
			whichCol < numListCols;
			whichCol++)
		    {
			int wcol = listCols[whichCol];
			String itemVal = rowset.GetItem(wrow, wcol);
			itemStr += itemVal;
			itemStr += " ";
		    }
		    list.addItem(itemStr);
		}
		// Keeps the list highlight on the rowset's current row after the rebuild.
		list.select(rowset.GetCurrentRow());
    }

    /**
     * Copies each non-null field into buffer column i before the insert, so the buffer holds
     * exactly what the user sees.
     */
    protected void doInsert()
    {
		if(tfields == null)
		    return;
		int cols = tfields.length;
		for(int i = 0; i < cols; i++)
		{
		    if(tfields[i] == null)
			continue;
		    String str = tfields[i].getText();
		    rowset.SetBufColItem(i, str);
		}
		rowset.insert();
		// Update stays disabled while the rowset still reports an operation in progress.
		if(rowset.getInOp())
		{
		    if(Upd != null)
			Upd.enable(false);
		}
		else
		{
	    	if(Upd != null)
				Upd.enable(true);
		}
		// An insert is the only edit that also calls updateDisplay, so the fields and button
		// states move with the new row count.
		updateList();
		updateDisplay();
    }

    protected void doUpdate()
    {
		if(tfields == null)
		    return;
		int cols = tfields.length;
		for(int i = 0; i < cols; i++)
		{
		    if(tfields[i] == null)
			continue;
		    String str = tfields[i].getText();
		    rowset.SetBufColItem(i, str);
		}
		rowset.update();
		if(rowset.getInOp())
		{
		    if(Upd != null)
			Upd.enable(false);
		}
		else
		{
	    	if(Upd != null)
				Upd.enable(true);
		}
		updateList();
    }

    protected void doDelete()
    {
		if(tfields == null)
		    return;
		int cols = tfields.length;
		for(int i = 0; i < cols; i++)
		{
		    if(tfields[i] == null)
			continue;
		    String str = tfields[i].getText();
		    rowset.SetBufColItem(i, str);
		}
		rowset.delete();
		if(rowset.getInOp())
		{
		    if(Upd != null)
			Upd.enable(false);
		}
		else
		{
	    	if(Upd != null)
				Upd.enable(true);
		}
		updateList();
    }

    /**
     * The Reset button doubles as the marker that fields are already editable, so a second
     * set...Info call does no work here; it expects tfields to hold one entry for each column.
     */
    protected void setEditable()
    {
		if(Reset == null)
		{
		    Reset = new Button("Reset");
		    controls.add(Reset);
		    int cols = rowset.GetNumCols();
		    for(int i = 0; i < cols; i++)
			tfields[i].setEditable(true);
		}
    }

    /**
     * A null or empty source leaves the panel read-only, and a repeated call adds no second Insert
     * button.
     */
    public void setInsertInfo(String urlSrc,String cols)
    {
		if(urlSrc == null)
		    return;
		if(urlSrc.length() <= 0)
		    return;
		super.setInsertInfo(urlSrc,cols);
		if(Ins == null)
		{
		    Ins = new Button("Insert");
		    setEditable();
		    controls.add(Ins);
		}
    }

    public void setDeleteInfo(String urlSrc,String cols)
    {
		if(urlSrc == null)
		    return;
		if(urlSrc.length() <= 0)
		    return;
		super.setDeleteInfo(urlSrc,cols);
		if(Del == null)
		{
		    Del = new Button("Delete");
		    setEditable();
		    controls.add(Del);
		}
    }

    public void setUpdateInfo(String urlSrc,String cols,String where)
    {
		if(urlSrc == null)
		    return;
		if(urlSrc.length() <= 0)
		    return;
		super.setUpdateInfo(urlSrc,cols,where);
		if(Upd == null)
		{
		    Upd = new Button("Update");
		    setEditable();
		    controls.add(Upd);
		}
    }

    /**
     * Text containing letters, as judged by SaUtil.anyAlpha, is read as column names; anything
     * else is read as comma-separated column indexes.
     */
    public void makeListCols(String listParm)
    {
		if(listParm == null)
		    return;
		if(listParm.length() == 0)
		    return;

		// Names the rowset does not know, or that map outside the column range, are dropped and
		// the valid ones packed to the front.
		if(SaUtil.anyAlpha(listParm))
		{
		    String[] colnames;
	    	colnames = SaUtil.getDetailColNames(listParm);
            if(colnames == null)
	 	   		return;
            int num_elements = colnames.length;
            if (num_elements < 1)
            {
                return;
            }
            listCols = new int[num_elements];
	    	int i;
            for (i = 0; i < num_elements; i++)
            {
                listCols[i] = -1;
    	    }
	    	int j = 0;
            int cols = rowset.GetNumCols();
            for (i = 0; i < num_elements; i++)
            {
                int whichCol = rowset.getColNumByName(colnames[i]);
                if(whichCol > -1 && whichCol < cols)
                {
                    listCols[j] = whichCol;
					++j;
		    	}
            }
	    	numListCols = j;
	    	return;
		}

		// With 5 columns, "1,-2,7,3" keeps 1 and 3: -2 is below 0 and 7 is not below 5, so
		// listCols becomes {1,3,-1,-1} and numListCols 2.
		StringTokenizer st = new StringTokenizer(listParm, ",");
		int num_elements = st.countTokens();
		if (num_elements < 1)
		{
		    return;
		}
		listCols = new int[num_elements];
		int i;
		for (i = 0; i < num_elements; i++)
		{
		    listCols[i] = -1;
		}
		int j = 0;
		int cols = rowset.GetNumCols();
		for (i = 0; i < num_elements; i++)
		{
		    String first_token = st.nextToken();
		    int whichCol;
		    try
		    {
			// A token that is not a number becomes -1 and is then dropped by the range check
			// below.
			whichCol = Integer.valueOf(first_token).intValue();
		    }
		    catch(Exception e)
		    {
			whichCol = -1;
		    }
		    if(whichCol > -1 && whichCol < cols)
		    {
			listCols[j] = whichCol;
			++j;
		    }
		}
		numListCols = j;
    }


    /**
     * Builds no interface; initFromData must be called before any method that touches the buttons
     * or fields.
     */
    public SaComRowSet()
    {
    }

    public SaComRowSet(String data,String listStr)
    {
	this(data, null, listStr);
    }

    public SaComRowSet(
		String data,
		String urlSrc,
		String listStr)
    {
	this(data, urlSrc, listStr, null);
    }

    public SaComRowSet(
		String data,
	String urlSrc,String listStr,String argStr)
    {
		initFromData(data, urlSrc, listStr, argStr);
    }

    /**
     * Reads the rowset, then builds the panel: the button bar at South, the fields at Center and,
     * if any list columns are valid, the list at North.
     */
    public void initFromData(
		String data,
	String urlSrc,String listStr,String argStr)
    {
		showStatus("Retrieving Data ...");
		super.initFromData(data, urlSrc, listStr, argStr);
		showStatus("Done");
		// Runs after the superclass call, because it checks column names and indexes against the
		// loaded rowset.
		makeListCols(listStr);
		int cols = rowset.GetNumCols();
		setLayout(new BorderLayout());
		controls = new Panel();
		controls.setLayout(new FlowLayout());
		add("South", controls);
		fieldPanel = new Panel();
		fieldPanel.setLayout(new GridBagLayout());
		add("Center", fieldPanel);
		Refrsh = new Button("Refresh");
		controls.add(Refrsh);
		Next = new Button("Next");
		Prev = new Button("Prev");
		Home = new Button("Home");
		End = new Button("End");

		// With a detail number the parameter names get it as a suffix, so detailNum 2 reads
		// "searchStr2"; -1 uses the plain names.
		String theSearchStr = getParameter(detailNum == -1? "searchStr" : "searchStr"+detailNum);
		searchLab = getParameter(detailNum == -1? "searchLab" : "searchLab"+detailNum);
		if(searchStr != null || searchLab != null)
		{
	    	if(searchLab == null)
				searchLab = "Enter Search String :";
	    	if(searchStr == null)
				searchStr = "";
	    	setSearchStr(theSearchStr);
	    	Search = new Button("Search");
	    	controls.add(Search);
		}
		
		// The More and Rewind buttons appear only when the more-column parameter is set and not
		// empty.
		String theMoreStr = getParameter(detailNum == -1? "moreCol" : "moreCol"+detailNum);
		if(theMoreStr != null && theMoreStr.length() > 0)
		{
	   		More = new Button("More");
	    	controls.add(More);
	    	ResetMore = new Button("Rewind");
	    	controls.add(ResetMore);
		}

		// The navigation buttons are created earlier but added here, so they follow Refresh,
		// Search, More and Rewind in the flow layout.
		controls.add(Next);
		controls.add(Prev);
		controls.add(Home);
		controls.add(End);
		int pageSize = rowset.getPageSize();
		// Page buttons appear only when the rowset has a page size above zero, and the Up and Down
		// pair only when it has a small page size above zero.
		if(pageSize > 0)
		{
	    	PagUp = new Button("PageUp");
	    	controls.add(PagUp);
	    	PagDwn = new Button("PageDown");
	    	controls.add(PagDwn);
		}
		int sPageSize = rowset.getSmPageSize();
		if(sPageSize > 0)
		{
	    	sPagUp = new Button("Up");
	    	controls.add(sPagUp);
	    	sPagDwn = new Button("Down");
	    	controls.add(sPagDwn);
		}
		if(getHelpUrl() != null)
		{
	    	Help = new Button("Help");
	    	controls.add(Help);
		}
		if(numListCols > 0)	/* setup the list */
		{
		    int rows = rowset.GetNumRows();
		    // Shows three rows at a time and allows a single selection, so getSelectedIndex maps
		    // to exactly one row.
		    list = new List(3, false/* single select */ );
		    add("North", list);
		    for(int wrow = 0; wrow < rows; wrow++)
		    {
			String itemStr = "";
			for(int whichCol = 0;
		    	whichCol < numListCols;
			    whichCol++)
			{
			    int wcol = listCols[whichCol];
			    String itemVal = rowset.GetItem(wrow, wcol);
			    itemStr += itemVal;
			    itemStr += " ";
			}
		    	list.addItem(itemStr);
		    }
		}
		if(cols > 0)
		{
		    flabels = new Label[cols];
		    tfields = new TextComponent[cols];
		    for(int i = 0; i < cols; i++)
		    {
			int size = rowset.GetColSize(i);
			String title = rowset.GetColTitle(i);
			if(title != null)
			{
			    // A label parameter named after the column title wins, then one named after the
			    // index; for title "NAME" in column 0 these are "NAMELabel" and then "col0Label".
			    String parm = getMyParameter(title+"Label");
				if(parm == null)
					parm = getMyParameter("col"+i+"Label");
			    if(parm != null)
				title = parm;
			}
			flabels[i] = new Label(title);
			// A width of zero or less becomes 5; widths up to 40 get a one-line field of that
			// width, and wider columns get a 2 by 40 text area.
			if(size <= 0)
			    size = 5;
			if(size <= 40)
			    tfields[i] = new TextField(size);
			else
			    tfields[i] = new TextArea(2, 40);
			// Fields start read-only; setEditable turns them on once an edit source is given.
			tfields[i].setEditable(false);
			SaUtil.constrain(fieldPanel, flabels[i], 0, i, 1, 1);
			SaUtil.constrain(fieldPanel, tfields[i], 1, i, 1, 1);
		    }
		}
		updateDisplay();
    }					/* ends initFromData() */

    /**
     * Sets the button states from where the current row lies, loads the current row into the
     * fields and moves the list highlight to match.
     */
    public void updateDisplay()
    {
		int rows = rowset.GetNumRows();
		int crow = rowset.GetCurrentRow();
		// With 5 rows, row 0 disables Prev, Home, PageUp and Up; row 4 disables Next, End,
		// PageDown and Down; rows 1 to 3 enable all of them.
		if(rows <= 1)
		{
	    	Next.disable();
	    	Prev.disable();
	    	End.disable();
	    	Home.disable();
	    	if(PagUp != null) PagUp.disable();
	    	if(PagDwn != null) PagDwn.disable();
	    	if(sPagUp != null) sPagUp.disable();
	    	if(sPagDwn != null) sPagDwn.disable();
		}
		else
		{
	    	if(crow == 0)
	    	{
				Next.enable();
				Prev.disable();
				End.enable();
				Home.disable();
				if(PagUp != null) PagUp.disable();
				if(PagDwn != null) PagDwn.enable();
				if(sPagUp != null) sPagUp.disable();
				if(sPagDwn != null) sPagDwn.enable();
	    	}
	    	else if(crow >= rows-1)
	    	{
				Next.disable();
				Prev.enable();
				End.disable();
				Home.enable();
				if(PagUp != null) PagUp.enable();
				if(PagDwn != null) PagDwn.disable();
				if(sPagUp != null) sPagUp.enable();
				if(sPagDwn != null) sPagDwn.disable();
	    	}
	    	else
	    	{
				Next.enable();
				Prev.enable();
				End.enable();
				Home.enable();
				if(PagUp != null) PagUp.enable();
				if(PagDwn != null) PagDwn.enable();
				if(sPagUp != null) sPagUp.enable();
				if(sPagDwn != null) sPagDwn.enable();
	    	}
		}

		int cols = rowset.GetNumCols();
		for(int i = 0; i < cols; i++)
		{
		    String value = rowset.GetCol(i);
		    // Assumes tfields has one entry for each rowset column, as initFromData built it.
		    tfields[i].setText(value);
		}

		if(list != null)
		{
		    try
		    {
				// Any error from reading or setting the list selection is ignored, so the fields
				// still show the current row.
				int which = list.getSelectedIndex();
				if(which != crow)
			    	list.select(crow);
	    	}
	    	catch(Exception e)
	    	{
				// do nothing...
	    	}
		}
		// The row number shown starts at 1, so the current row 0 of 3 reads "Row 1 of 3".
		showStatus("Row "+(crow+1) + " of " + rowset.GetNumRows());
		if(Upd != null)
			if(!rowset.getInOp())
				Upd.enable(true);
    }

    /**
     * Each handled action returns true to stop further handling; anything else goes to the
     * superclass handler.
     */
    public boolean handleEvent(Event ev)
    {
		switch(ev.id)
		{
		case Event.ACTION_EVENT:
	    	if(ev.target == Next)
	    	{
				rowset.Next();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == Prev)
	    	{
				rowset.Prev();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == Home)
	    	{
				rowset.Home();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == End)
	    	{
				rowset.End();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == PagUp)
	    	{
				rowset.PageUp();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == sPagUp)
	    	{
				rowset.sPageUp();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == PagDwn)
	    	{
				rowset.PageDown();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == sPagDwn)
	    	{
				rowset.sPageDown();
				updateDisplay();
				return true;
	    	}
	    	if(ev.target == Search)
	    	{
				OnSetUpSearch();
				return true;
	    	}
	    	if(ev.target == More)
	    	{
				OnDoMore();
				return true;
	    	}
	    	if(ev.target == ResetMore)
	    	{
				OnResetMore();
				return true;
	    	}
	    	if(ev.target == Help)
	    	{
				if(!OnDoHelp())
		    		showStatus("Help Failed");
				return true;
	    	}
	    	if(ev.target == Reset)
	    	{
				// Reloads the fields from the current row, which throws away any text typed into
				// them.
				updateDisplay();
				if(Upd != null)
				{
		    		Upd.enable(true);
		    		if(rowset.getInOp())
		    		{
						rowset.Next();
						rowset.Prev();
		    		}
				}
				return true;
	    	}
	    	if(ev.target == Refrsh)
	    	{
				OnDoRefresh();
				return true;
	    	}
	    	if(ev.target == Ins)
	    	{
				// The edit runs between busy-on and busy-off calls, with status messages before
				// and after.
				SaUtil.setBusy(this, true);
				showStatus("Doing insert ...");
				doInsert();
				showStatus("Done");
				SaUtil.setBusy(this, false);
				return true;
	    	}
	    	if(ev.target == Upd)
	    	{
				SaUtil.setBusy(this, true);
				showStatus("Doing update ...");
				doUpdate();
				showStatus("Done");
				SaUtil.setBusy(this, false);
				return true;
	    	}
	    	if(ev.target == Del)
	    	{
				SaUtil.setBusy(this, true);
				showStatus("Doing delete ...");
				doDelete();
				showStatus("Done");
				SaUtil.setBusy(this, false);
				return true;
	    	}
	    	// An action on the list and a list selection both move the rowset to the chosen index;
	    	// an error in SetRow is ignored and the display is still refreshed.
	    	if(ev.target == list)
	    	{
                            try
                            {
				rowset.SetRow(list.getSelectedIndex());
                            } catch (Exception e)
                            {
                            }
				updateDisplay();
				return true;
	    	}
	    	break;
		case Event.LIST_SELECT:
	    	// selecting item is the same as Enter!
	    	if(ev.target == list)
	    	{
                            try
                            {
				rowset.SetRow(list.getSelectedIndex());
                            } catch (Exception e)
                            {
                            }
				updateDisplay();
				return true;
	    	}
	    	break;
		}
		return super.handleEvent(ev);
    }					/* ends handleEvent() */

    /**
     * Sends the message to the enclosing SaPopRowSet frame if there is one; otherwise it goes to
     * app when set, or else to the console window.
     */
    public void showStatus(String msg)
    {
	// A null message becomes empty, and SaConsole ignores empty messages.
	if(msg == null)
	    msg = "";
	Frame fr = SaUtil.getFrame(this);
	if(fr == null)
	{
	    if(app != null)
		app.showStatus(msg);
	    else
		SaConsole.setConsoleMsg(msg);
	}
	else if(fr instanceof SaPopRowSet)
	{
	    SaPopRowSet pop = (SaPopRowSet) fr;
	    pop.showStatus(msg);
	}
	else
	{
	    if(app != null)
		app.showStatus(msg);
	    else
		SaConsole.setConsoleMsg(msg);
	}
    }
}					/* ends SaComRowSet definition */
