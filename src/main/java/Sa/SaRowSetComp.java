/*
 * Displays rowset data in a panel and gives subclass widgets shared setup. Parameters come first
 * from a local table filled by setParamter, then from the applet passed to setParamInfo,
 * optionally with the detail number appended to the name. setParamInfo should be called before
 * initFromData. initFromData builds the rowset, then applies per-column formats, field checks and
 * the more-info column read from those parameters. After startObserve, update turns each rowset
 * notification code into a call to an empty protected hook that subclasses override.
 */
package Sa;

import SaVj.SaMsgBox;

import java.applet.Applet;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;

// SaRowSetComp
//             Base class that is intended to be extended to make
// new "widgets" that display rowsets. Subclasses work directly
// with the rowset to get data. SaRowSetComp gets rid of some of
// the ugly work, but doesn't hide anything from the programmer.

public class SaRowSetComp extends Panel implements SaIComp,SaIClientAppHolder {

    protected SaJavaRowSet rowset=null; 
    /**
     * Appended to parameter names when it is zero or more; -1 means names are looked up unchanged.
     */
    protected int detailNum=-1;
    protected Applet  app=null;
    protected String searchStr;
    protected Hashtable parms=new Hashtable();
    protected String helpURL;

    public SaClientApp getClientApp() {

	if (app==null) return null;
	// The client application is only reachable through an applet that itself holds one; otherwise
	// null is returned.
	if (app instanceof SaIClientAppHolder) {
	    SaIClientAppHolder holder;
	    holder=(SaIClientAppHolder)app;
	    return holder.getClientApp();
	} 

	return null;
    }

    public String getHelpUrl() {
	return helpURL;
    }

    public boolean OnDoHelp() {
	boolean relative=true;
	// A URL containing "://" is passed as absolute and any other as relative; with no help URL the
	// result is false.
	if (helpURL!=null) {
	    if (helpURL.indexOf("://")>=0)
		relative=false;
	    return SaUtil.showHelp(helpURL,app,relative);
	}
	return false;
    }

    public SaRowSetComp() {
    }

    public void setParamName(String paramName) {
    }

    public void setParamSource(Object source) {
    }

    public void OnSetUpSearch() {
    }

    public void OnEndDialog(SaMsgBox dlg) {
    }

    public void OnDoSearch() {
	if (rowset==null) return;
    }

    public String getSearchStr() {
	if (rowset==null) return "";
	return rowset.getSearchStr();
    }

    public void setSearchStr(String value) {
	if (rowset==null) return;
	rowset.setSearchStr(value);
    }

    /**
     * Rejects a null or empty name and a null value by returning false; an existing entry with the
     * same name is replaced.
     */
    public boolean setParamter(String n,String v) {
	if (n==null||n.length()<1) return false;
	if (v==null) return false;
	if (parms==null) return false;
	parms.put(n,v);
	return true;
    }

    public String getParameter(String nm) {
	String ret;
	String numnm;

	String val=null;
	if (nm==null||nm.length()<1) return null;
	if (parms!=null) {
	    Object o=parms.get(nm);
	    if (o!=null) {
		if (o instanceof String) {
		    ret=(String) o;
		    return ret;
		}
	    }
	}
	// With detailNum 2 and name "moreCol", "moreCol2" is tried first and "moreCol" is the
	// fallback.
	if (app==null)
	    return null;
	if (detailNum>=0) {
	    numnm=nm+detailNum;
	    val=app.getParameter(numnm);
	    if (val!=null) return val;	    
	}
	return app.getParameter(nm);
    }

    public String getMyParameter(String nm) {
	String ret;
	String numnm;
	String val=null;

	if (nm==null||nm.length()<1) return null;

	if (parms!=null) {
	    Object o=parms.get(nm);
	    if (o!=null) {
		if (o instanceof String) {
		    ret=(String) o;
		    return ret;
		}
	    }
	}

	if (app==null) return null;

	// Unlike getParameter there is no fallback: with a detail number set, only the numbered name
	// is read, even when it yields null.
	if (detailNum>=0) {
	    numnm=nm+detailNum;
	    val=app.getParameter(numnm);
	    return val;
	}

	return app.getParameter(nm);
    }

    public void setChecksAndFormats() {
	String  colname;
	String  parm,parm1,parm2;
	StringTokenizer st;
	int colnum,cols,j;
	SaFieldCheck check;
	SaFormat format;
	String first_token;
	int num_elements;
	if (rowset==null) return;
	cols=rowset.GetNumCols();
	for (colnum=0;colnum<cols;colnum++) {
	    colname=rowset.GetColTitle(colnum);
	    if (colname!=null) {
		// A format keyed by column title wins over one keyed by position, so for column 3 titled
		// "Price", "PriceFormat" is tried before "col3Format".
		parm=getMyParameter(colname+"Format");
		if (parm==null)
		    parm=getMyParameter("col"+colnum+"Format");
		if (parm!=null) {
		    format=SaUtil.loadFormatObj(parm);
		    rowset.setFormat(format,colnum);
		}
		parm=getMyParameter(colname+"FCheck");
		if (parm==null)
		    parm=getMyParameter("col"+colnum+"FCheck");
		if (parm!=null) {
		    // This is the part where we parse the field check name
		    st=new StringTokenizer(parm,"=");
		    num_elements=st.countTokens();
		    parm2=null;
		    parm1=null;
		    for (j=0;j<num_elements;j++) {
			first_token=st.nextToken();
			if (j==0) parm1=first_token;
			if (first_token!=null&&first_token.length()>0) {

			} 
			if (j>=1) {
			    parm2=first_token;
			    break;
			}
		    } 
		    // all done with parsing
		    check=SaUtil.loadFieldCheckObj(parm1);
		    // The check is stored for the column whatever loadFieldCheckObj returned; the
		    // parameter is set only when both a second token and a check object exist.
		    if (parm2!=null&&check!=null) check.setParam(parm2);
		    rowset.setCheck(check,colnum);
		} 
	    }
	}
    }

    public void initFromData(String data,String hdr, String schemaURL,String colStr) {
	helpURL=getMyParameter("sahelp");

	// The rowset must exist before setChecksAndFormats runs, because that method does nothing
	// while rowset is null.
	rowset=SaJavaRowSet.getNewRs(data,hdr, colStr,getClientApp());
		
	setChecksAndFormats();

	String col;

	// getParameter appends the detail number again on its first try, so with detailNum 1 it looks
	// for "moreCol11" before "moreCol1".
	if (detailNum==-1)
	    col=getParameter("moreCol");
	else 
	    col=getParameter("moreCol"+detailNum);

	rowset.setMoreInfo(col);
    }

    public SaJavaRowSet getRowSet() {
	return rowset;
    }

    public void setParamInfo(Applet applet,int detailnum) {
	app=applet;
	detailNum=detailnum;
    }

    public void setInsertInfo(String insertURL, String insertColumns) { 
	if (rowset==null) return;
	rowset.setInsertInfo(insertURL, insertColumns); 
    }    
    public void setDeleteInfo(String deleteURL, String keyColumns) { 
	if (rowset==null) return;
	rowset.setDeleteInfo(deleteURL, keyColumns); 
    }    
    public void setUpdateInfo(String updateURL, String updateColumns, 
			      String keyColumns) {
	if (rowset==null) return;
	rowset.setUpdateInfo(updateURL, updateColumns, keyColumns); 
    }

    public void startObserve() {
	if (rowset==null) return;
	// Registering makes the rowset call update on its notifications; stopObserve removes the
	// registration.
	rowset.addObserver(this);
    }

    public void stopObserve() {
	if (rowset==null) return;
	rowset.deleteObserver(this);
    }

    protected void OnRowChanged() {
    }

    protected void OnPreRowChange() {
    }

    protected void OnPreRefresh() {
    }

    protected void OnPostRefresh() {
    }

    protected void OnPreInsert() {
    }

    protected void OnPostInsert() {
    }

    protected void OnPreUpdate() {
    }

    protected void OnPostUpdate() {
    }

    protected void OnPreDelete() {
    }

    protected void OnPostDelete() {
    }


    // Dispatches rowset notifications by their code to the matching hook
    public void update(Observable o,Object arg) {
	// Ignores anything other than a rowset sending a SaNotifyRowSet; unknown codes match no case
	// and call no hook.
	if (!(o instanceof SaJavaRowSet)) return;
	if (!(arg instanceof SaNotifyRowSet)) return;
	SaNotifyRowSet kind;
	kind=(SaNotifyRowSet)arg;
	switch (kind.ncode) {
	case SaJavaRowSet.BMOVE: OnPreRowChange(); break;
	case SaJavaRowSet.MOVE: OnRowChanged(); break;	
	case SaJavaRowSet.BREF: OnPreRefresh(); break;
	case SaJavaRowSet.AREF: OnPostRefresh(); break;
	case SaJavaRowSet.BINS: OnPreInsert(); break;
	case SaJavaRowSet.AINS: OnPostInsert(); break;
	case SaJavaRowSet.BUPD: OnPreUpdate(); break;
	case SaJavaRowSet.AUPD: OnPostUpdate(); break;
	case SaJavaRowSet.BDEL: OnPreDelete(); break;
	case SaJavaRowSet.ADEL: OnPostDelete(); break;
	}
    }

    public String[][] getParameterInfo() {

	String[][] info = {

	{"sahelp","string","Builds a help button connected to this URL"},
	{"[colspec]FCheck","string","adds a format object to the specified col. Col# or colname can be used"},
	{"[colspec]Format","string","adds a format object to the specified col. Col# or colname can be used"},


	};

	return info;

    }

}
