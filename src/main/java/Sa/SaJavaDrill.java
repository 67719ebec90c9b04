/*
 * Shows a master row set view with a row of detail buttons, built from applet parameters, and
 * opens a detail view for the master's current row when a button is clicked. The detail opens as a
 * popup or inside the lower slave panel. Parameters come from the parms table first, which
 * loadFromFile fills from the first matching APPLET tag of an HTML file or URL, and then from the
 * applet tag. init runs doSetUp and then initFromData. initFromData builds the panels, the client,
 * the master component and the per-detail arrays, and sets doneSet, which handleEvent requires
 * before detail buttons respond. When started from main, static frame widgets and a static file
 * history (saved on exit) let the user swap in applets loaded from other files.
 */
package Sa;

import SaVj.SaDialog;
import SaVj.SaDx;
import SaVj.SaDxM;
import SaVj.SaMsgBox;
import SaVj.SaQueryBox;
import SaVj.SaVx;
import SaVj.SaVxM;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

//
//  This applet will display the data from a Java Row Set
//  using the list specified by the param "indexCols"
//
//
// This applet will allow you to drill down in 1 dimension,
//    set the "numDetails" param to have
//    more levels of detail drill down build in
//
//
// What is REALLY going on here?
//  You MUST have a button, with the appropriate param info(see below)
//    in order to
//       a)display data in a Java window
//       b)display data in a pop dialog
//
// What are the possible params?
//  WIDTH, HEIGHT
//  From the parent window/frame
//
//  rsdata[n] ------------   the data for the Row Set
//  rsargs[n] ------------   the list of args and field names to use when building
//                           the pop dialog url
//  rsurl[n] -------------   the url to use for the pop dialog
//  rsview[n] ------------   the Java class to use for the pop dialog
//  label[n] -------------   the label on the button, if you had more than one
//                           data series to display, this could be prmtA, or itemA
//  title[n] -------------   the title on the pop dialog
//  titleCols[n] ---------   the list of field names to be added to the title on the pop dialog
//                           for a detail drill down, the prmtxxx field values would be added
//  inPlace[n] -----------   if this is set to true, data will be displayed in a window on the
//                           on the main screen - single object, NOT new pop windows
//  insCols[n],insUrl[n]:  Insert Parms
//  updCols[n],updWhere[n],updUrl[n]: Update Parms
//  delCols[n],delUrl[n]: Delete Parms
//
//

public class SaJavaDrill extends Applet implements SaDialog,SaIParm
		,SaIClientAppHolder {
// Window Controls and Handling
	protected static SaTopFrame 		TopFrame=null;
	/**
	 * These static widgets are created only by main; in a browser they stay null, and the combo,
	 * exit and status methods test TopFrame or fileList for null to tell the two modes apart.
	 */
	protected static MenuBar 	mb=null;
	protected static Menu 		mf;
	protected static MenuItem	mq;
	protected static Label		stLabel;
	protected static Panel      filePanel;
	protected static Choice     fileList;
	boolean changeFlag=false;
	protected static Button addButn;
	protected static Button delButn;
	protected static Button loadButn;

	/**
	 * The master view; null until initFromData succeeds, and reset to null on login failure or by
	 * doStop, which start() checks to decide whether a reload is needed.
	 */
	protected SaRowSetComp comp;
	/**
	 * Set when the layout must be redone; initFromData only consults it on the getIE() path, where
	 * it pack()s the frame and restores sx, sy.
	 */
	protected boolean repack=false;
	/**
	 * Applet size captured when the panels are first built, reused when repacking.
	 */
	protected int sx;protected int sy;
	protected Panel controls;		// holds the login and detail buttons
	protected Panel master;		// holds the row set and control
	protected Panel slave;		// holds the detail view comp
	protected Label  slaveTitle; // title of the detail view comp
	/**
	 * -1 means no in-place detail has been shown since the last setup.
	 */
	protected int whichDet=-1;     // detail view updates
	protected Component whichComp; // detail view updates
	/**
	 * Created only when some detail is in place; a 1-pixel-wide canvas of maxDetailHeight height
	 * in the slave's West gives the slave panel its height.
	 */
	protected Canvas   canv;
	protected Button[] buttons;
	/**
	 * Sizes every per-detail array and bounds every button loop; initFromData replaces it only
	 * with a numDetails parameter from 11 to 100.
	 */
	protected int  numDetails=25; // max butts
	protected boolean      doneSet=false; // true if set parms called
	protected Button logIn;
		/**
		 * Per-detail parameter arrays, indexed by the n of the "name"+n parameters; each holds
		 * numDetails entries and is null where the parameter is absent.
		 */
		protected String[] data;
		protected String[] dataView;
		protected String[] listCols;
		protected String[] urlSrc;
		protected String[] argCols;
		protected String[] title;
		protected String[] label;
		protected String[] titleCols;
		protected String[] insUrl;
		protected String[] updUrl;
		protected String[] delUrl;
		protected String[] insCols;
		protected String[] updCols;
		protected String[] updWhere;
		protected String[] delCols;
		protected String[] inPlace;
		protected SaDx     theDx;
		protected SaVx     theVx;
	protected SaRsCF   theRsCF;
	/**
	 * Only used when the secure parameter is true; doLogin sets theKey on it before passing it to
	 * the login dialog.
	 */
	protected SaICrypt theCrypt;
	protected String   theKey;
	protected boolean  useEncrypt=false;
    /**
     * True when any inPlace[n] is "true"; controls creation of canv.
     */
    protected boolean  anyInPlace=false;
    /**
     * At least 100 after initFromData; missing or bad values give 200.
     */
    protected int      maxDetailHeight=200;
	/**
	 * True between a deferred stop() and the following doStop() or start().
	 */
	protected boolean needClean=false; // set by stop
	protected boolean isIE=false; // set by init
	/**
	 * Shared by all instances in the VM: holds applets whose stop-cleanup was deferred;
	 * cleanApplets runs doStop on the ones still flagged.
	 */
	protected static Vector stoppedApps  =new Vector();
	/**
	 * Consulted before the applet tag by getParameter; loadFromFile replaces it wholesale and
	 * setParamter adds to it.
	 */
	protected Hashtable parms=new Hashtable();
	/**
	 * History of file names or URLs, kept in the same order as the entries of fileList so a Choice
	 * index is also a files index.
	 */
	protected static Vector files=new Vector();

	/**
	 * Returns the client created in initFromData; null before that has run.
	 */
	public SaClientApp getClientApp(){
		return m_client;
	}
    /**
     * The three SaIParm setters have empty bodies; this class ignores calls to them.
     */
    public void setParamName(String name){}
    public void setParamSource(Object obj){}
    public void setParamInfo(Applet applet,int num){}
    /**
     * The query box currently open; OnEndDialog compares against it so results from other dialogs
     * are ignored.
     */
    protected SaMsgBox md;
    /**
     * The box reports back through OnEndDialog because this applet is passed as the dialog
     * handler; nothing is added here.
     */
    public void doAdd(){
        md = new SaQueryBox (this,"Add File|URL", "Choose an File|URL:",
                         "OK|Cancel" ,this,"");
        md.show();
    }
    /**
     * Selection 0 is the first button, "OK"; the entered string is then added to files and to
     * fileList together so their indexes stay aligned.
     */
    public void OnEndDialog(SaMsgBox d){
        if ( d == md ){
            if ( d != null && fileList != null ){
                if ( d.getSelected() == 0 ){
                    SaAddFile(d.getSelStr());
                    fileList.addItem(d.getSelStr());
                }
                md=null;
            }
        }
    }
    /**
     * Removes the selected entry from files, then discards the Choice and rebuilds a fresh one
     * from files instead of removing a single item. Returns false in a browser or with no
     * selection.
     */
    public boolean deleteFromCombo(){
        if(fileList == null ) return false;
        if ( TopFrame == null ) return false;

        int sel=fileList.getSelectedIndex();
        if ( sel < 0 ) return false;

        // Valid because files holds only strings added through SaAddFile, so SaFillCombo puts
        // every entry in the Choice at the same index.
        files.removeElementAt(sel);
		filePanel.remove(fileList);
		// The replacement goes into the same grid cell, column 0 row 0 spanning three columns,
		// that main gave the original.
		fileList = new Choice();
		SaUtil.constrain(filePanel, 
					fileList, 0, 0, 3, 1,true);
        SaFillCombo();
	    filePanel.validate();
		TopFrame.validate();
		return true;
    }


	 /**
	  * loadFromCombo creates the replacement applet through this method, so an override changes
	  * which class gets loaded.
	  */
	 public SaJavaDrill getNew(){return new SaJavaDrill();}

	  /**
	   * Creates a fresh applet, loads the selected file's parameters into it, then swaps it into
	   * the frame's center in place of this one. loadFromFile must run before init because init
	   * reads its parameters from parms.
	   */
	  public boolean loadFromCombo(){
		 // create a new app
		 SaJavaDrill app=getNew();
		 boolean    flag;
		 String     filename;
		 if(fileList == null ) return false;
         if ( TopFrame == null ) return false;
		 
		 filename=SaGetFile(fileList.getSelectedIndex());
		 if ( filename != null ){
		     flag=app.loadFromFile(filename); 
			 // When the file has no matching APPLET tag, the current applet stays in the frame.
			 if( ! flag) return false;
			 TopFrame.setTitle("Sapphire Java Framework - "+filename);
			 TopFrame.remove(this);
			 TopFrame.add("Center", app);
			 app.init();
			 app.resize(600,600); app.validate();
		     filePanel.validate();
			 TopFrame.setComp(app);
			 TopFrame.validate();
		    return true;
		 } else return false;
	  }

  /**
   * Each history entry is stored under "Hist" plus its index, e.g. files ["a.html","b.html"] gives
   * Hist0=a.html and Hist1=b.html, written to getPropFileName().
   */
  public boolean savePropsToFile(){
      if ( files == null ) return false;

      String val;
      Object ob;
      Properties props=new Properties();
      
      for(int i=0; i<  files.size(); i++){
         ob=files.elementAt(i);
         if ( ob instanceof String ){
            val=(String)ob; 
            props.put("Hist"+i,val);
         }
       }
       String filename=getPropFileName();
       boolean flag=SaUtil.putPropsInFile(props,filename);
       return flag;
   }
    
    /**
     * Appends every string entry of files to fileList without clearing it first, so it is called
     * only on an empty Choice: in main and after deleteFromCombo builds a new one.
     */
    public static boolean SaFillCombo(){
	    int i;
		String val;
        if ( fileList == null ) return false;
		if ( files == null ) return false;
		for(i=0 ; i<files.size(); i++){
            Object ob =files.elementAt(i);
            if ( ob instanceof String ){
                val=(String)ob;
                if ( val != null ) fileList.addItem(val);
            }
		}
		return true;
	}

	/**
	 * Adds every property value to files whatever its key; the order follows the Properties
	 * enumeration, which is hash-based, so the Hist numbering is not preserved.
	 */
	public static boolean SaLoadProperties(Properties props){
        if ( props == null ) return false;
        Enumeration enumeration= props.propertyNames();
        while(enumeration.hasMoreElements()){
             Object obj=enumeration.nextElement();
             if ( obj instanceof String ){
                 String nm=(String)obj;
                 String val=props.getProperty(nm);
                 if ( val != null ) {
                     SaAddFile(val); 
				 }
             }
        }
        return true;
    }
   /**
    * A relative name, so it resolves against the working directory of the JVM.
    */
   public String getPropFileName(){ return "SaJavaDr.txt";}

	/**
	 * Does nothing in a browser; in standalone mode the history is saved before the JVM exits.
	 */
	public  void doExit(){
        if ( TopFrame == null ) return;
	    savePropsToFile();
        System.exit(0);
    }

	/**
	 * In standalone mode messages go to the status label, with null shown as empty text; in a
	 * browser they go to the applet context.
	 */
	public void showStatus(String msg){
        if ( TopFrame != null ){
            if (stLabel == null ) return;
            if ( msg == null ) stLabel.setText(""); else stLabel.setText(msg);
            return;
        }
		super.showStatus(msg);
	}// !----  showStatus


	/**
	 * Null or empty names are rejected; duplicates are accepted.
	 */
	public static boolean SaAddFile(String fname){
	    if ( files == null || fname == null || fname.length() < 1 ) return false;
	    files.addElement(fname);
		return true;
	}


  /**
   * An out-of-range index, including -1 from a Choice with no selection, is caught and gives null.
   */
  public static String SaGetFile(int i){
	    if (files == null ) return null;
		if (files.elements() == null ) return null;
		Object ob;
		try{
          ob=files.elementAt(i);
		} catch ( Exception e ) { return null;}
        if ( ob instanceof String ) 
			return (String)ob;
        else return null;
	}

 /**
  * Anything that fails to parse as a URL is read as a local file. Among the APPLET blocks, the
  * first whose code attribute, without a ".class" suffix, equals this runtime class name ignoring
  * case supplies the name/value pairs that replace parms. Example: code="Sa.SaJavaDrill.class"
  * becomes "Sa.SaJavaDrill" and matches. Returns false when there is no content, no block or no
  * match.
  */
 public boolean loadFromFile(String fname){
	   String contents=null;
	   String[] appStrs=null;
	   String classname=null;
	   String[] parmStrs=null;
	   String parm,val,nm;
	   int    i,j,pos;
	   Hashtable tparms=new Hashtable();
       boolean isURL=true;
       if ( fname == null || fname.length() < 1 ) return false;

       // anything that does not parse as a URL is read as a local file
       try{
          new URL(fname);
       } catch ( Exception e ) { isURL=false; }

       if ( isURL){
          contents=SaUtil.GetDataFromUrl(fname);
       } else
		contents=SaUtil.getFileContents(fname);

       if ( contents==null||contents.length() < 1) return false;
       appStrs= SaUtil.getAppletStrings(contents,"<APPLET","</APPLET");
       if ( appStrs == null ) return false;
     
	   for(i=0; i < appStrs.length; i++){
                   classname=SaUtil.getValFromTag(appStrs[i], "code");
                   String capp=classname.toUpperCase();
				   // The suffix search runs on an upper-cased copy, but the substring is cut from
				   // the original, so "X.Class" and "X.class" both give "X"; pos must be above 0,
				   // so a name that starts with ".class" is kept whole.
				   pos=capp.indexOf(".CLASS");
				   capp=classname;
				   if ( pos > 0 ) capp=classname.substring(0,pos); 
                   Class theClass = this.getClass();
                   classname = theClass.getName();
                   if ( classname.equalsIgnoreCase(capp) ) {
                                parmStrs = SaUtil.getParamStrings(appStrs[i],"<param");
                                if (parmStrs != null){
                                for(j=0; j< parmStrs.length; j++){
                                   parm=parmStrs[j];
                                   if ( parm == null) continue;
                                   nm=SaUtil.getValFromTag(parmStrs[j],"name");
                                   val=SaUtil.getValFromTag(parmStrs[j],"value");
                                   if ( nm != null && nm.length() > 0 && val != null){
                                      tparms.put(nm,val);
                                   }
								}
                                }
                                // Replaces the whole table, so values stored earlier with
                                // setParamter are dropped even when the block has no params.
                                this.parms=tparms;
								return true;
                  }
	    }

	   return false;
  }


  /**
   * Values stored here win over the applet tag because getParameter looks in parms first; null or
   * empty names and null values are rejected.
   */
  public boolean setParamter(String nm,String val){
      if ( nm == null || nm.length() < 1 || val == null  )
              return false;
      if ( parms==null) return false;
      else parms.put(nm,val);
      return true;
  }

  /**
   * Non-string entries in parms are skipped. In standalone mode (TopFrame set) a missing name
   * gives null instead of falling back to super.getParameter, since no applet stub is set up when
   * the applet is started from main.
   */
  public String  getParameter(String nm){
     String ret=null;
     Object val=null;
     if ( nm == null || nm.length() < 1)
              return null;
     if (parms != null) {
         val=parms.get(nm);
         if ( val != null &&
              val instanceof String ){
                  ret=(String)val;
                  return ret;
         }
     }
     if (  TopFrame != null ) return null;
     else ret=super.getParameter(nm);
     return ret;
  }

 public boolean getStop() {return needClean;}
 public void    setStop(boolean sflag){ needClean= sflag;}
 public boolean getIE(){return isIE;}
 public void    setIE(boolean sflag) { isIE= sflag;}
  // Applet Stuff
  public String[][] getParameterInfo(){
    String[][] info =
    {
        { "rsdata[n]", "string" , "Row Set data generated by Sapphire client"},
		{ "safgc[n]","string","string specifying color of foregrounds"},
		{ "sabgc[n]","string","string specifying color of backgrounds"},
        { "numDetails",   "string" , "Max number of detail buttons (default 25, limit 100)" },
        { "login",  "string" , "value of true requires login" },
        { "loginHide",  "string" , "value of true makes the login button hidden" },
        { "secure",  "string" , "value of true encrypts logins" },
        { "encryptMod",  "string" , "Name of encrytion class"},
	    { "keyStr",  "string" , "additional arguments used for encryption class" },
        { "paramSrc",  "string" , "URL to get parameters from" },
        { "loginDisable",  "string" , "value of true makes the login button disabled" },
        { "stop",  "string" , "value of true makes stop clean applet memory" },
        { "label[n]", "string", "Label of the nth detail button" },
        { "title[n]", "string", "Title used for the nth popup" },
        { "titleCols[n]", "string", "comma separated list of column numbers or names used to append to title used for the nth popup"},
		{ "argStr",  "string" , "additional arguments used for the master Row Set"},
        { "rsargs[n]", "string" , "comma separated list of column numbers or names used for Row Set detail drill-down"},
        { "rsurl[n]",  "string" , "Row Set URL of Sapphire client" },
        { "insUrl[n]",  "string" , "Row Set insert URL of Sapphire client" },
        { "updUrl[n]",  "string" , "Row Set update URL of Sapphire client" },
        { "delUrl[n]",  "string" , "Row Set delete URL of Sapphire client" },
        { "insCols[n]", "string" , "comma separated list of column numbers or names used for Row Set insert"},
        { "updCols[n]", "string" , "comma separated list of column numbers or names used for Row Set update"},
        { "updWhere[n]", "string" , "comma separated list of column numbers or names used to build where clause for Row Set update"},
        { "delCols[n]", "string" , "comma separated list of column numbers or names used for Row Set delete"},
        { "rsview[n]", "string" , "Name of view class" },
        { "VxMod",  "string" , "Name of data validation class" },
        { "DxMod",  "string" , "Name of data exchange class" },
        { "networkClass", "string", "Name of network class" },
        { "RsCF",   "string" , "Name of row set class factory class" },
        { "searchLab[n]", "string" , "String used when displaying the search dilog box" },
        { "searchStr[n]", "string" , "Defualt string for searchable views" },
        { "inPlace[n]", "string" , "value of true puts detail view inplace, not as a popup" },
        { "moreCol[n]", "string" , "String specifying which column to use for more operations, either by number or name"},
        { "maxDetailHeight", "string" , "Max size of all detail(inplace) views" },
        { "saConverters", "string" ,"URL of file to load converters from" },
		{ "indexCols[n]", "string" ,"comma separated list of column numbers or names to build a scrolled list index" }
    };

    return info;

  }

   public String getAppletInfo(){
	    return "Sapphire Java Objects v5.0, Example Software, Inc. 1998";

  }


  // Applet Related
  public void setUpForLogin(){
            if ( logIn != null ) logIn.enable();
  }
  public void loginCancelled(){
           if ( logIn != null ) logIn.enable();
	
  }
  /**
   * Reruns initFromData; after a login failure doneSet is still false, so the full build continues
   * past the early return.
   */
  public void loginOk(){  // checks data url
	  initFromData();
  }

  /**
   * With secure set, the key goes into the crypt object before it is handed to the dialog; the
   * dialog is then enlarged by 20 by 80 pixels beyond its own size.
   */
  public void doLogin(){
	
      SaLogin login=new SaLogin();
      login.setApp(this);

	  if ( useEncrypt) {
		  if ( theCrypt != null ) theCrypt.setKey(theKey);
		  login.setCrypt(theCrypt);
	  }
      Dimension d=login.size();
      login.resize(d.width+20,d.height+80);
      login.show();
  }

  /**
   * Registers this instance's Vx, Dx and RsCF in the static managers again, since doSetUp of
   * another instance in the same VM sets the same statics.
   */
  public void start(){
  	 SaConsole.setEnable();
	 SaVxM.SetVx(theVx);
     SaDxM.SetDx(theDx);
	 SaJavaRowSet.setRsCF(theRsCF);
	 setStop(false);
	 if ( ! getIE() ) stoppedApps.removeElement(this);
	 // When doStop discarded the master after a completed setup, state is reset and the applet
	 // waits for a "Login|Reload" click instead of rebuilding at once.
	 if ( comp == null && doneSet ){
              doneSet=false;
              whichDet=-1;
              anyInPlace=false;
              size();
			  logIn.setLabel("Login|Reload");
			  setUpForLogin();
			  repack=true;
	 }

  }
  /**
   * Cleans up only when the stop parameter is "true". With getIE() the cleanup runs at once;
   * otherwise the applet is flagged and queued, and the cleanup happens in a later cleanApplets
   * unless start() clears the flag first.
   */
  public void stop(){
			 String parm=getParameter("stop");
			 if ( parm == null) {
                                super.stop();
                                return;
			 }

			 if ( ! parm.equalsIgnoreCase("true") ) {
                                super.stop();
                                return;
			 }
             if ( getIE()) doStop(); else {
				 setStop(true);
				 stoppedApps.addElement(this);
			 }
  }
  /**
   * Removes the in-place detail view, every detail button and the master view, and clears the
   * master's parameter link with index -1. comp ends as null, which start() detects to offer a
   * reload.
   */
  public void doStop(){
	  if ( ! getIE()) stoppedApps.removeElement(this);
	  if ( whichComp != null ){
		  if ( slave != null ) slave.remove(whichComp); 
		  whichComp=null;
	  }

	  if ( controls != null && buttons != null ){
		  for(int i=0; i< numDetails; i++){
			  if ( buttons[i] != null ) {
				  controls.remove(buttons[i]);
				  buttons[i]=null;
			  }

		  }
	  }

	  if ( master != null){
		  if ( comp != null ){
			  master.remove(comp);
			  comp.setParamInfo(null,-1);
		  }
		  comp=null;
		  System.gc();

	  }
	  super.stop();

  }

 /**
  * Does nothing in standalone mode; otherwise calls doStop on each queued applet whose stop flag
  * is still set.
  */
 public void cleanApplets() {
             Object obj;
	         SaJavaDrill theapp;
			 if (TopFrame != null ) return;
             getAppletContext();
             Enumeration e = stoppedApps.elements();
             while (e.hasMoreElements()) {
                   obj=e.nextElement();
                   if ( obj instanceof SaJavaDrill ){
                        theapp=(SaJavaDrill)obj;
                        if ( theapp.getStop() )
                              theapp.doStop();
                   }
             }
 }

  /**
   * The client is disconnected and detached before deferred cleanups run, and this instance is
   * then taken off the queue so it is not stopped again later.
   */
  public void destroy(){
	  if ( m_client != null) {
		  m_client.disconnectRemote(); 
		  m_client.setApplet(null);
	  }
	  if ( ! getIE() ) cleanApplets();
	  
	  if ( ! getIE()) 
		   if (getStop() ) 
			   stoppedApps.removeElement(this); 
      super.destroy();
  }
  /**
   * Reads the color, module and encryption parameters. paramSrc loads parms before the module
   * lookups, so those later getParameter calls also see file values; the colors are read first and
   * therefore come only from the applet tag or an earlier parms table.
   */
  public void doSetUp(){
	  String param=getParameter("safgc");

	  Color color=SaUtil.strToColor(param);
	  if ( color != null ) setForeground(color);
	  
	  param=getParameter("sabgc");
	  color=SaUtil.strToColor(param);
	  if ( color != null ) setBackground(color);

      param=getParameter("paramSrc");
      if ( param != null ) this.loadFromFile(param);
	  
	  param=getParameter("VxMod");
	  if ( param != null ) theVx=SaUtil.loadValidationObj(param);
	  // Called even when no VxMod is given, so a null theVx is registered too; the same holds for
	  // Dx below.
	  SaVxM.SetVx(theVx);
	  
      param=getParameter("DxMod");
      if ( param != null ) theDx=SaUtil.loadDataExchangeObj(param);
	  SaDxM.SetDx(theDx);

	  param=getParameter("RsCF");
      if ( param != null ) theRsCF=SaUtil.loadRsCFObj(param);
	  
	  param=getParameter("secure");
      if ( param != null && param.equalsIgnoreCase("true") )
		  useEncrypt=true;
	  if ( useEncrypt ){
		  param=getParameter("encryptMod");
	      if ( param != null && param.length() > 0) 
				theCrypt=SaUtil.loadCryptObj(param);
	      // Falls back to SaEncrypt when no class is named or the named class fails to load.
	      if ( theCrypt== null ) theCrypt=new SaEncrypt(); 
	      // Both key names are checked; when both are set, keyStr is read last and wins.
	      param=getParameter("ketStr");
	      if ( param != null && param.length() > 0) theKey=param;
	      param=getParameter("keyStr");
	      if ( param != null && param.length() > 0) theKey=param;
	  }
	  
      SaJavaRowSet.setRsCF(theRsCF);
      param=getParameter("paramMod");

  }

  /**
   * getIE() becomes true when the java.vendor property contains "micro"; it must be known before
   * cleanApplets and initFromData, which branch on it.
   */
  public void init() {
	  SaConsole.setEnable();
	  doSetUp();
      String venStr=System.getProperty("java.vendor");
      String ven=venStr.toLowerCase();
      int pos=ven.indexOf("micro");
      if ( pos >= 0 ) setIE(true);

	  cleanApplets();
           // returns the desired dimentions for this Applet to various
           // containers.
	  size();
	  initFromData();
  }

   /**
    * Makes sure the string starts with SaUtil.argSep before the HTTP conversion; e.g. "x" becomes
    * argSep+"x", while a string already starting with argSep is used as it is. Null or empty gives
    * null.
    */
   public String makeArgStr(String argStr){
       if ( argStr== null || argStr.length() == 0 )  return null;
       int pos=argStr.indexOf(SaUtil.argSep);
       if ( pos == 0)
          return SaUtil.makeHttpString(argStr);
       else return  SaUtil.makeHttpString(SaUtil.argSep+argStr);
   }

  /**
   * Forwards to the static SaConverters registry, so a registration affects every instance in the
   * VM; null arguments return false.
   */
  public boolean addConverter(String propType,String convName){
      if ( propType== null || convName == null  )  return false;
	  return SaConverters.registerConverter(propType,convName);
  }
  
  public boolean removeConverter(String propType){
      if ( propType== null  )  return false;
	  return SaConverters.unregisterConverter(propType);
  }
  
  /**
   * Converter config is loaded on every call, before the doneSet check. Panels are built only on
   * the first call, when controls is null; with login=true that call adds them and returns, and
   * loginOk later reruns this method, which skips the panel build and continues with the client,
   * master view and detail buttons.
   */
  public void initFromData() {
      String  convUrl=getParameter("saConverters");
	  String val=null;
	  if ( convUrl != null ){
		  try {
			URL url = new URL(convUrl);
			val=SaUtil.GetDataFromUrl(url.toString());
		  } catch ( Exception e){ 
			  System.err.println(e.getMessage());
		  }
		  if ( val != null ) 
			SaConverters.LoadConvertersFromConfigString(val);
	  }
	  if ( doneSet ) return;
      if ( controls==null){
		    master=new Panel();
			master.setLayout(new BorderLayout());
            slave=new Panel();
			slave.setLayout(new BorderLayout());
			slaveTitle=new Label("      ");
			slaveTitle.setAlignment(Label.CENTER);
			slave.add("North",slaveTitle);
			
			this.setLayout(new BorderLayout());
			controls=new Panel();
			controls.setLayout(new GridBagLayout());
			master.add("South",controls);
			logIn = new Button("SetLogInfo");
			SaUtil.constrain(controls, logIn,0,0,1,1);
		    SaLoginManager.setApp(this);
			// Climbs to the top-level container; if it is a Frame, the login manager keeps it and
			// the layout code at the end packs it.
			Container par=getParent();
            while( par != null &&
                  par.getParent() != null ) par=par.getParent();
			if ( par instanceof Frame )
				SaLoginManager.fr=(Frame)par;
			else System.out.println("Sa: warning no frame parent found");
			Dimension dim=size();
            sx=dim.width;
            sy=dim.height;
    		String reqLog=this.getParameter("login");
			if ( reqLog != null && reqLog.equalsIgnoreCase("true")){
				this.add("Center",master);
				this.add("South",slave);
				SaLoginManager.setReqLog(true);
				this.setUpForLogin();

				repack=true;
				return;
			}
			reqLog=this.getParameter("loginHide");
			if ( reqLog != null && reqLog.equalsIgnoreCase("true"))
				 logIn.hide();

			reqLog=this.getParameter("loginDisable");
			if ( reqLog != null && reqLog.equalsIgnoreCase("true"))
				 logIn.disable();
	    
      }    

	  String rClassName=this.getParameter("networkClass");
	  // A new client is created on every full run of this method, and the applet registers with it
	  // so calls go through getClientApp.
	  m_client = new SaClientApp();
	  if( m_client != null ) {
		  m_client.setRemoteClassName(rClassName);
	      m_client.setApplet(this);
      }

	  String data1=this.getParameter("rsdata");
	  String dataView1=this.getParameter("rsview");
	  String listCols1=this.getParameter("indexCols");
	  String urlSrc1=this.getParameter("rsurl");
	  String insUrl1 =this.getParameter("insUrl");
	  String delUrl1 =this.getParameter("delUrl");
	  String updUrl1 =this.getParameter("updUrl");
	  String insCols1=this.getParameter("insCols");
	  String delCols1=this.getParameter("delCols");
	  String updCols1=this.getParameter("updCols");
	  String updWhere1=this.getParameter("updWhere");
	  String numberOf =this.getParameter("numDetails");
	  String argStr       =this.getParameter("argStr");
	  String maxDetailHeight1=this.getParameter("maxDetailHeight");
      int num;
	  // A missing or non-numeric value gives -1 and keeps the default; e.g. "5" and "200" leave
	  // 25, while "50" sets 50.
	  try{ 
		   num=Integer.valueOf(numberOf);
	  } catch(Exception e){ num=-1;}
	  if ( num > 10 && num <= 100 )
		   numDetails=num;
          // Example: "60" becomes 100 through the minimum below, and a missing value becomes 200.
          try{
               maxDetailHeight=Integer.valueOf(maxDetailHeight1);
          } catch(Exception e){ maxDetailHeight=200;}
          if ( maxDetailHeight < 100 ) maxDetailHeight=100;
	  // A missing rsview, or a class that fails to load or is not a SaRowSetComp, falls back to
	  // SaComRowSet.
	  comp = this.getViewComp(dataView1);
          
          if ( comp == null ) {
              comp=new SaComRowSet();
          }
          comp.setParamInfo(this,-1);
	  master.add("Center",comp);
	  this.add("Center",master);
      this.add("South",slave);
	  comp.initFromData(data1,urlSrc1,listCols1,makeArgStr(argStr));
	  // On a failed login the master view is dropped and doneSet stays false, so the next loginOk
	  // builds everything again.
	  if ( SaLoginManager.getLastFailed() ) {
		  master.remove(comp);
		  comp = null;
          setUpForLogin();
          repack=true;
          return;
	  }
	  if ( insUrl1 != null && insUrl1.length() > 0 )
		  comp.setInsertInfo(insUrl1,insCols1);
      if ( updUrl1 != null && updUrl1.length() > 0 )
		  comp.setUpdateInfo(updUrl1,updCols1,updWhere1);
	  if ( delUrl1 != null && delUrl1.length() > 0 )
		  comp.setDeleteInfo(delUrl1,delCols1);
	  // The arrays are allocated only after numDetails is final, because every loop below runs to
	  // numDetails.
	  data=new String[numDetails];
	  dataView=new String[numDetails];
	  listCols=new String[numDetails];
	  urlSrc=new String[numDetails];
	  argCols   =new String[numDetails];
	  title   =new String[numDetails];
	  label   =new String[numDetails];
	  titleCols=new String[numDetails];
	  buttons  =new Button[numDetails];
	  insCols  =new String[numDetails];
	  updCols  =new String[numDetails];
	  updWhere =new String[numDetails];
	  delCols  =new String[numDetails];
	  updUrl   =new String[numDetails];
	  insUrl   =new String[numDetails];
	  delUrl   =new String[numDetails];
      inPlace  =new String[numDetails];
	  // Detail parameters use a decimal suffix starting at 0, e.g. rsurl3 and label3 belong to
	  // detail 3.
	  for(int i=0; i< numDetails;i++){
		 data[i]=getParameter("rsdata"+i);
		 dataView[i]=getParameter("rsview"+i);
		 listCols[i]=getParameter("indexCols"+i);
		 urlSrc[i]=getParameter("rsurl"+i);
		 argCols[i]=getParameter("rsargs"+i);
		 title[i] =getParameter("title"+i);
		 titleCols[i] =getParameter("titleCols"+i);
		 label[i] =getParameter("label"+i);
		 insUrl[i] =getParameter("insUrl"+i);
		 delUrl[i] =getParameter("delUrl"+i);
		 updUrl[i] =getParameter("updUrl"+i);
		 insCols[i] =getParameter("insCols"+i);
		 delCols[i] =getParameter("delCols"+i);
		 updCols[i] =getParameter("updCols"+i);
		 updWhere[i] =getParameter("updWhere"+i);
                 inPlace[i] =getParameter("inPlace"+i);
                 if ( inPlace[i] != null && inPlace[i].equalsIgnoreCase("true"))
                        anyInPlace=true;
	  }

	  if (anyInPlace ){
              canv=new Canvas();
			  canv.resize(1,maxDetailHeight);
			  slave.add("West",canv);
	  }


      // Buttons are created only for details with a non-empty rsurl, and howMany counts only
      // those, so gaps in the numbering leave no gaps in the grid. They fill columns 1 to 5
      // (column 0 of row 0 holds the login button); e.g. the seventh button, howMany 6, goes to
      // column 2, row 1.
      int howMany=0;
	  for(int i=0;i< numDetails;i++){
                   if ( urlSrc[i] == null  ||
                        urlSrc[i].length() <= 0 ) continue;
				  
				  // The label falls back to the title, then to "Detail"+i, and the title falls
				  // back to the label; e.g. detail 2 with only title "Orders" gets the label
				  // "Orders".
				  if( label[i] == null){ 
					  if( title[i] == null )  label[i] = "Detail"+i; 
					  else label[i]=title[i];
				  }
			      if( title[i] == null) title[i]=label[i];
				
				  buttons[i]=new Button(label[i]);
				  SaUtil.constrain(controls, buttons[i],
						howMany%5+1,howMany/5,1,1);
                  howMany++;
	  }    
      doneSet=true;
      // With getIE() the frame is repacked and resized only when repack is set; otherwise every
      // panel is invalidated and then validated before the frame is packed.
      if ( SaLoginManager.fr != null ){
        if ( getIE() ) {
		   if (repack ) {
            SaLoginManager.fr.pack();
            SaLoginManager.fr.resize(sx,sy);
			resize(sx,sy);
		    comp.resize(sx,sy);
		   }
		} else { 
           if(master != null )master.invalidate();
           if(comp != null ) comp.invalidate();
           if(controls != null ) controls.invalidate();
           if(slave != null ) slave.invalidate();
           if(whichComp != null)whichComp.invalidate();
		
           if(master != null )master.validate();
           if(comp != null ) comp.validate();
           if(controls != null ) controls.validate();
           if(slave != null ) slave.validate();
           if(whichComp != null) whichComp.validate();
           SaLoginManager.fr.pack();
		} 
      }
  }
  /**
   * Two formats: when SaUtil.anyAlpha reports true, the list is read as column names resolved
   * against the master row set, with unknown names giving -1; otherwise it is read as
   * comma-separated numbers. Example: "0,2" gives [0,2], but "0, 2" gives [0,-1] because
   * Integer.valueOf rejects " 2". Numbers are not range-checked here; callers skip entries outside
   * 0 to cols-1.
   */
  protected int[] getDetailCols(String colStr){
      int whichCol;
      int    cols;
      int[]  listCols;
      if ( colStr == null || colStr.length() < 1) return null;
	  if ( SaUtil.anyAlpha(colStr)) {
		  String[] colnames=SaUtil.getDetailColNames(colStr);
		  if (colnames == null ) return null;
		  int num_elements=colnames.length;
		  if (num_elements < 1 ) return null;
		  listCols=new int [num_elements];
		  for(int i=0; i < num_elements; i++) listCols[i]=-1;
		  SaJavaRowSet rowset=comp.getRowSet();
		  cols=rowset.GetNumCols();
		  for(int i=0; i < num_elements; i++){
			  whichCol=rowset.getColNumByName(colnames[i]);
			  if ( whichCol > -1 && whichCol < cols )
				   listCols[i]=whichCol;
		  }
          return listCols;
	  }

      StringTokenizer st = new StringTokenizer(colStr,",");
      int num_elements=st.countTokens();
      if (num_elements < 1 ) return null;
      listCols=new int [num_elements];
      for(int i=0; i < num_elements; i++) listCols[i]=-1;
      for(int i=0; i < num_elements; i++){
                String first_token = st.nextToken();
                try {
                        whichCol=Integer.valueOf(first_token);
                } catch ( Exception e) { whichCol=-1; }
                listCols[i]=whichCol;
      }
      return listCols;
  }  
  /**
   * Joins the master's current-row values of the titleCols columns, each preceded by a space; e.g.
   * titleCols "1" with "Smith" in column 1 gives " Smith", which popupDetail turns into "Orders
   * for  Smith". Returns "" when there is no current row, no rsurl or no usable column.
   */
  protected String getDetailTitle(int i){
      String colinfo;
      int[]  argArr;
      int    len;
      int    cols;
      boolean found;
      int     rows;
      int     row;
      if ( i < 0 || i > numDetails) return "";
      SaJavaRowSet rowset=comp.getRowSet();
      cols=rowset.GetNumCols();
      row =rowset.GetCurrentRow();
      rows=rowset.GetNumRows();
      if (cols < 1) return "";
      if ( rows < 1 ) return "";
      if ( row < 0 || row >= rows ) return "";
      if (urlSrc[i] == null || urlSrc[i].length() < 1) return "";
        colinfo="";
        argArr=getDetailCols(titleCols[i]);
        if (argArr == null || argArr.length < 1) return "";
        len=argArr.length;
        found=false;
        for(int j=0; j< len; j++) {
             if ( argArr[j] >= 0 &&
                  argArr[j] < cols){
                      found=true;
                      colinfo +=" "+rowset.GetCol(argArr[j]);
            }
         }
         if ( found )  return colinfo ;
         else return "";

  }

 
  /**
   * Joins the current-row values of the rsargs columns, each preceded by SaUtil.argSep, into the
   * argument string for the detail query. With no usable column the first column's value is sent.
   * An empty result, which popupDetail and inPlaceDetail treat as nothing to show, comes only from
   * an empty row set, an invalid current row or a missing rsurl.
   */
  protected String getDetailUrlString(int i){
	  String colinfo;
	  int[]  argArr;
	  int    len;
	  int    cols;
      boolean found;
	  int     rows;
      int     row;
	  if ( i < 0 || i > numDetails) return "";
	  SaJavaRowSet rowset=comp.getRowSet();
	  cols=rowset.GetNumCols();
	  row =rowset.GetCurrentRow();
	  rows=rowset.GetNumRows();
	  if (cols < 1) return "";
	  if ( rows < 1 ) return "";
	  if ( row < 0 || row >= rows ) return "";
	  if (urlSrc[i] == null || urlSrc[i].length() < 1) return "";
	    colinfo="";
		argArr=getDetailCols(argCols[i]);
		// without usable arg columns the first column is passed on
		if (argArr == null || argArr.length < 1) return SaUtil.argSep+rowset.GetCol(0);
		len=argArr.length;
		found=false;
        for(int j=0; j< len; j++) {
             if ( argArr[j] >= 0 && 
				  argArr[j] < cols){
					  found=true;
					  colinfo +=SaUtil.argSep+rowset.GetCol(argArr[j]);
            }
		 }
		 if ( found )  return colinfo ;
		 else return SaUtil.argSep+rowset.GetCol(0); 

  }

  /**
   * Always returns true so the click counts as handled. The rsview class supplies the popup when
   * it loads, otherwise SaPopRowSet is used; insert, update and delete are wired only for
   * non-empty URLs before SaShow opens it with the built title.
   */
  public boolean popupDetail(int i){
	  String detailUrl=getDetailUrlString(i);
	  String detailTitle =getDetailTitle(i);
      if ( i < 0 || i > numDetails) return true;
      if ( detailUrl == null || detailUrl.length() < 1) return true;
	  if(detailTitle != null && detailTitle.length() >= 1)
		  detailTitle=title[i]+" for "+detailTitle;
      else	  detailTitle=title[i];
	  SaIPop detail=getViewPop(i);
	  if ( detail == null )  {
		   detail = new SaPopRowSet();
		   detail.setParamInfo(this,i);
		   detail.initFromData(data[i],urlSrc[i],listCols[i],detailUrl);
   	  } else {
		   detail.setParamInfo(this,i);
		   detail.initFromData(data[i],urlSrc[i],listCols[i],detailUrl);
	  }
	  if ( insUrl[i] != null && insUrl[i].length() > 0 )
	       detail.setInsertInfo(insUrl[i],insCols[i]);
      if ( updUrl[i] != null && updUrl[i].length() > 0 )
		  detail.setUpdateInfo(updUrl[i],updCols[i],updWhere[i]);
	  if ( delUrl[i] != null && delUrl[i].length() > 0 )
		  detail.setDeleteInfo(delUrl[i],delCols[i]);
 	  detail.SaShow(detailTitle);
          return true;
  }
  /**
   * Only one in-place detail is shown at a time: the previous whichComp is taken out of the
   * slave's center before the new view goes in. canv is non-null here because this method is
   * reached only when inPlace[i] is "true", which also set anyInPlace and created the canvas. The
   * invalidate and validate passes lay out the master and slave again so the new view gets a size.
   */
  public boolean inPlaceDetail(int i){
          String detailUrl=getDetailUrlString(i);
	  String detailTitle =getDetailTitle(i);
      if ( i < 0 || i > numDetails) return true;
      if ( detailUrl == null || detailUrl.length() < 1) return true;
	  if(detailTitle != null && detailTitle.length() >= 1)
		  detailTitle=title[i]+" for "+detailTitle;
      else	  detailTitle=title[i];

	  SaRowSetComp detail=getViewComp(dataView[i]);
	  if ( detail == null )  {
                   detail = new SaComRowSet();
				   whichDet=i;
				   if ( whichComp != null ) slave.remove(whichComp);
				   whichComp=detail;
				   slave.add("Center",whichComp);
				   detail.setParamInfo(this,i);
                   detail.initFromData(data[i],urlSrc[i],listCols[i],detailUrl);
   	  } else { 
                   whichDet=i;
				   if ( whichComp != null ) slave.remove(whichComp);
				   whichComp=detail;
				   slave.add("Center",whichComp);
				   detail.setParamInfo(this,i);
                   detail.initFromData(data[i],urlSrc[i],listCols[i],detailUrl);
	  }
	  if ( insUrl[i] != null && insUrl[i].length() > 0 )
		  detail.setInsertInfo(insUrl[i],insCols[i]);
      if ( updUrl[i] != null && updUrl[i].length() > 0 )
		  detail.setUpdateInfo(updUrl[i],updCols[i],updWhere[i]);
	  if ( delUrl[i] != null && delUrl[i].length() > 0 )
		  detail.setDeleteInfo(delUrl[i],delCols[i]);
 	  slaveTitle.setText(detailTitle);
	  detail.invalidate();
	  detail.show();
	  master.invalidate(); comp.invalidate(); canv.invalidate(); slave.invalidate();
	  detail.validate(); canv.validate(); slave.validate(); comp.validate(); master.validate();
	  detail.show();
	  this.validate();
	  return true;
  }

  /**
   * Exit, load, delete and add are checked first and apply only to the static standalone widgets,
   * then the login button. Detail buttons are checked only once doneSet is true, since buttons and
   * inPlace are allocated in initFromData. A window-destroy event calls doExit, which does nothing
   * in a browser, and still reports the event as handled.
   */
  public boolean handleEvent(Event ev) {
	boolean flag;
        switch(ev.id) {
        case Event.WINDOW_DESTROY :
            doExit();
            return true;
        case Event.ACTION_EVENT :
                if ( ev.target == mq ){
                       doExit();
                       return true;
                }
		if ( ev.target == loadButn ) {
				flag=this.loadFromCombo();
				if ( ! flag ) SaConsole.setConsoleMsg("Load Failed");
	        }
		if ( ev.target == delButn ) {
                                 deleteFromCombo();
	        }
		if ( ev.target == addButn ) {
                                 this.doAdd();
	        }
		if ( ev.target == this.logIn ){
			this.doLogin();
                        return true;
		}
                if ( ! doneSet ) return super.handleEvent(ev);
		for(int i=0; i< numDetails;i++) {
                                  if (ev.target == buttons[i]) {
                                            // A missing inPlace value shows the detail as a popup.
                                            if ( inPlace[i] != null ) {
                                                   if ( inPlace[i].equalsIgnoreCase("true") )
                                                         inPlaceDetail(i);
                                                   else popupDetail(i);
											} else popupDetail(i);
                                            return true;
                                  }
                }
        }
        return super.handleEvent(ev);
   }

 /**
  * Null when the detail has no rsview, which makes popupDetail use SaPopRowSet.
  */
 SaIPop getViewPop(int i){
		  if ( i < 0 || i > numDetails)  return null;
		  if ( dataView[i] == null || dataView[i].length() < 1) return null;
                  return SaUtil.loadPopObj(dataView[i]);
  }

   /**
    * Creates the named class through its no-argument constructor; any failure prints a message to
    * stderr and returns null, and so does a class that is not a SaRowSetComp, leaving the caller
    * to use SaComRowSet.
    */
   SaRowSetComp getViewComp(String dataView1){
		  SaRowSetComp viewclass;
		  if ( dataView1 == null || dataView1.length() < 1) return null;
		  try {
                   Class cl = Class.forName(dataView1);
                   if ( cl == null ) return null;
                   Object ob;
                   ob= cl.newInstance();
                   if ( ! (ob instanceof SaRowSetComp )) return null;
                      viewclass = (SaRowSetComp) cl.newInstance();
		  } catch(ClassNotFoundException e) {
                   viewclass = null;
                   System.err.println ( "Sa: Can't find class " + dataView1 + ":"+e.getMessage());
            } catch(InstantiationException e) {
                   viewclass = null;
                   System.err.println ( "Sa: Couldn't instantiate class " + dataView1 +":"+e.getMessage());
            } catch(IllegalAccessException e) {
                   viewclass = null;
                   System.err.println ( "Sa: Couldn't access class " + dataView1 +":"+e.getMessage());
            } catch(Throwable t) {
                   viewclass = null;
                   System.err.println ( "Sa: Couldn't instantiate class " + dataView1 +":"+t.getMessage());
            }
            return viewclass;
  }

  /**
   * Builds the standalone frame with a File/Exit menu, a status label and the file panel. The
   * history is filled from the command-line arguments first and then from the saved properties, so
   * the first argument, when given, is entry 0 and is loaded. Its parameters go into parms before
   * init runs, because init reads them.
   */
  public static void main(String argv[]) {
    String contents=null;
    String[] appStrs=null;
    String classname=null;
    SaJavaDrill app=new SaJavaDrill();
    TopFrame=new SaTopFrame("Sapphire Java Framework");
    TopFrame.setLayout(new BorderLayout());
    mb=new MenuBar();
	TopFrame.setMenuBar( mb);

    mf=new Menu("File");
        mb.add(mf);
        mq=new MenuItem("Exit");
        mf.add (mq);
	stLabel=new Label("");
	TopFrame.add ("South", stLabel);

	filePanel=new Panel();
    filePanel.setLayout(new GridBagLayout());
    TopFrame.add("North",filePanel);
	fileList= new Choice();
	addButn = new Button("Add...");
	delButn = new Button("Delete");
	loadButn= new Button("Load");
	SaUtil.constrain(filePanel,fileList,0,0,3,1, true);
	SaUtil.constrain(filePanel,addButn,0,1,1,1, true);
	SaUtil.constrain(filePanel,loadButn,1,1,1,1 , true);
	SaUtil.constrain(filePanel,delButn,2,1,1,1 , true);
    if (argv.length > 0 ) {
         for(int i=0; i < argv.length; i++)
            SaAddFile(argv[i]);
    }
    Properties props1=SaUtil.getPropsFromFile(app.getPropFileName());
    SaLoadProperties(props1);
	SaFillCombo();
    String fname = SaGetFile(0);
    TopFrame.add("Center",app);
    TopFrame.show();
    if ( fname != null ){
        app.loadFromFile(fname); 
		TopFrame.setTitle("Sapphire Java Framework - "+fname);
    }
    TopFrame.resize(600,600);
    app.init();
    app.resize(600,600); app.validate();
    filePanel.validate();
    TopFrame.setComp(app);
    TopFrame.validate();
  }// !---------------------------------- main
   /*
     Methods for accessing other methods of object
   */

  protected SaClientApp m_client;

  /**
   * Forwards to the client created in initFromData; returns null before that.
   */
  public String SaDoCommand(String urlSrc, String cmd, String formArgs){
      if ( m_client == null ) return null;
	  return m_client.SaDoCommand( urlSrc,  cmd,  formArgs);
  }
  /**
   * Forwards to the client, passing null for its two extra arguments; returns null before
   * initFromData has created the client.
   */
  public String SaGetDataFromUrl(String urlSrc, String formArgs){
      if ( m_client == null ) return null;
	  return m_client.GetDataFromUrl(urlSrc,  formArgs,null,null);
  }

}// !---------- SaJavaDrill
