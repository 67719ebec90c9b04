package Sa;

import SaVj.SaDx;
import SaVj.SaVx;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

/**
 * Defines a utility class with many useful static methods, 
 *  currently this should not be instantiated.
 *
 */

public class SaUtil
{

 public static String argSep="___";
 public static String precomment="</PRE>";
 /**
  * This separator splits a URL from the form name in GetDataFromForm.
  */
 public static String funcSep="?FNC=";
 public static String apass="EPASS";
 public static String auser="EUSER";
 public static String fpass="PASSWORD";
 public static String fuser="USERNAME";
 public static String reqno="RNX";
 /**
  * Default window name used by showHelp when none is given.
  */
 public static String helpName="SaHelpWindow";

/**
 * Parse a string that defines columns to list, and convert the column names or numbers into integers returned in an array.
 *
 * @param listParm string to parse that defines the columns to use.
 * @param rowset rowset to use for mapping names to columns in the rowset.
 *
 */

 public static int[] makeListCols(String listParm,SaJavaRowSet rowset)
 {
 // Invalid entries are dropped and the valid column numbers are packed at the front, so trailing
 // slots keep -1. For example, "1,9,3" with 5 columns gives [1,3,-1].
 int num_elements=0;
 int whichCol=0;
 int cols=0;
 int listCols[]=null;
 int i,j;

  String colnames[]=null;

  if(rowset==null)
  {
    return(null);
  }

  if(listParm==null)
  {
    return(null);
  }

  if(listParm.length()==0)
  {
    return(null);
  }

  // A single ASCII letter anywhere sends the whole list down the name path, so in "1,name" the "1"
  // is looked up as a column name.
  if(anyAlpha(listParm)==true)
  {
     colnames=getDetailColNames(listParm);

     if(colnames==null)
     {
      return(null);
     }

     num_elements=colnames.length;

     if(num_elements<1)
     {
      return(null);
     }

     listCols=new int[num_elements];

     for(i=0;i<num_elements;i++)
     {
      listCols[i]=-1;
     }

     j=0;

     cols=rowset.GetNumCols();

     for(i=0;i<num_elements;i++)
     {
      whichCol=rowset.getColNumByName(colnames[i]);
      if((whichCol>-1)&&(whichCol<cols))
      {
        listCols[j]=whichCol;
        j++;
      }
     }
     int numListCols=j;

     return(listCols);
  }


  StringTokenizer st=new StringTokenizer(listParm,",");

  num_elements=st.countTokens();

  if(num_elements<1)
  {
    return(null);
  }

  listCols=new int[num_elements];

  for(i=0;i<num_elements;i++)
  {
    listCols[i]=-1;
  }

  j=0;

  cols=rowset.GetNumCols();

  for(i=0;i<num_elements;i++)
  {
      String first_token=st.nextToken();

      try
      {
       // Integer.valueOf does not trim, so a token like " 2" fails here and is dropped. Tokens are
       // split on commas only.
       whichCol=Integer.valueOf(first_token);
      }
      catch(Exception e)
      {
        whichCol=-1;
      }

      if((whichCol>-1)&&(whichCol<cols))
      {
        listCols[j]=whichCol;
        j++;
      }
  }
  int numListCols=j;

  return(listCols);

 }

/**
 * Find the value assigned to a tag.
 *
 * @param in html to parse from applet.
 * @param tag tag to look up.
 *
 */

 public static String getValFromTag(String in,String tag)
 {
 String appname=null;
 char stopChar=' ';

  if(in==null)
  {
    return(null);
  }

  if(in.length()<1)
  {
    return(null);
  }

  if(tag==null)
  {
    return(null);
  }

  if(tag.length()<1)
  {
    return(null);
  }

  // Matching is case-insensitive on an uppercased copy, while characters are read from the
  // original string at the same positions.
  String cod = tag.toUpperCase();

  int length = in.length();
  String capstr=in.toUpperCase();

  int pos = capstr.indexOf(cod);

  while (pos >= 0)
  {
    // A tag at position 0 is never accepted, because it must be preceded by whitespace.
    if (pos == 0)
    {
      pos = capstr.indexOf(cod, pos + cod.length());
      continue;
    }

    if ((pos > 0) && (pos + cod.length() >= length))
    {
     break;
    }

    // The tag must stand as a whole word, with whitespace before it and whitespace or '=' right
    // after. For tag "code", both "xcode=1" and "codebase=1" are skipped.
    char ch = in.charAt(pos - 1);

    if (!Character.isSpace(ch))
    {
      pos = capstr.indexOf(cod, pos + cod.length());
      continue;
    }

    ch = in.charAt(pos + cod.length());

    if ((Character.isSpace(ch)) || ( ch == '='))
    {
     int tpos=pos+cod.length();

      if(ch!='=')
      {
        for (;tpos<length;tpos++)
        {
          ch=in.charAt(tpos);
          if(ch=='=')
          {
            break;
          }
        }
      }

      // With no '=' after the tag, or '=' as the last character, this occurrence has no value and
      // the search moves on to the next one.
      if((ch!='=')||(tpos>=(length-1)))
      {
       pos = capstr.indexOf(cod, pos + cod.length());
       continue;
      }

      tpos++;

      for (;tpos<length;tpos++)
      {
       ch=in.charAt(tpos);
       if(!Character.isSpace(ch))
       {
        break;
       }
      }

      if(tpos>=(length-1))
      {
       pos = capstr.indexOf(cod, pos + cod.length());
       continue;
      }

      stopChar=' ';

      ch=in.charAt(tpos);

      // A quoted value ends at the matching quote not preceded by a backslash, and that backslash
      // stays in the result. An unquoted value ends at whitespace.
      if(ch=='"')
      {
       stopChar='"';
       tpos++;
      }
      else if (ch=='\'')
      {
       stopChar='\'';
       tpos++;
      }

      int epos=tpos;

      // If the terminator is never found, this occurrence yields nothing, so an unquoted value at
      // the very end of the string is not returned. For example, ' name="a b" ' with tag "NAME"
      // gives a b.
      for (;epos<length;epos++)
      {
       ch=in.charAt(epos);

       if(stopChar!=' ')
       {
        if(ch==stopChar)
        {
          if(in.charAt(epos-1)!='\\')
          {
           appname=in.substring(tpos,epos);
           return(appname);
          }
        }
       }
       else
       {
        if (Character.isSpace(ch))
        {
         appname=in.substring(tpos,epos);
         return(appname);
        }
       }
      }
    }

   pos = capstr.indexOf(cod, pos + cod.length());
  }


  // Null when no occurrence yields a terminated value.
  return(appname);
 }

/**
 * Find the applet strings, each running from a start marker to its end marker.
 *
 * @param in html to parse from applet.
 * @param pars start marker to look for.
 * @param epars end marker to look for.
 *
 */

 public static String[] getAppletStrings(String in,String pars,String epars)
 {
 // At most 1000 start markers can be recorded.
 int ivect[]=new int[1000];
 int numels=0;
 int numstrs=0;

  if(in==null)
  {
    return(null);
  }

  if(in.length()<1)
  {
    return(null);
  }

  if(pars==null)
  {
    return(null);
  }

  if(pars.length()<1)
  {
    return(null);
  }

  if(epars==null)
  {
    return(null);
  }

  if(epars.length()<1)
  {
    return(null);
  }

  String cappars=pars.toUpperCase();
  String capepars=epars.toUpperCase();
  String capStr=in.toUpperCase();
  int pos=0;
  int lastpos=0;
  int length=in.length();

  pos=capStr.indexOf(cappars);

  while ((pos >= 0)&&(pos+cappars.length()<length))
  {
    char ch=capStr.charAt(pos+cappars.length());

    // A start marker counts only when followed by whitespace. With marker "<applet", "<applet
    // code=" counts but "<applets" does not.
    if(!Character.isSpace(ch))
    {
      pos=capStr.indexOf(cappars,pos+cappars.length());
      continue;
    }

    lastpos=pos;

    ivect[numels]=pos;
    numels++;

    pos=pos+cappars.length();

    pos=capStr.indexOf(cappars,pos);
  }

  if(numels<1)
  {
    return(null);
  }

  String ret[]=new String[numels];

  int i;

  String appStr="";

  for(i=0;i<numels;i++)
  {
    pos=ivect[i];

    // Each chunk runs from its marker to the next marker. The last chunk stops at length-1, which
    // leaves out the final character of in.
    if(i==(numels-1))
    {
     lastpos=length-1;
    }
    else
    {
     lastpos=ivect[i+1];
    }

    String tstr=in.substring(pos,lastpos);

    if(tstr==null)
    {
     continue;
    }

    String captstr=tstr.toUpperCase();

    int epos=0;

    epos=captstr.indexOf(capepars,epos);

    // the end marker only counts when preceded by whitespace
    while(epos>=0)
    {
       char ch=captstr.charAt(epos-1);
    
       if(!Character.isSpace(ch))
       {
        epos=captstr.indexOf(capepars,epos+1);
        continue;
       }

       // The returned string ends right after the end marker, and the rest of the chunk is
       // discarded.
       appStr=tstr.substring(0,epos+capepars.length());

       // Found strings are packed from index 0. A chunk with no qualifying end marker adds
       // nothing, so trailing entries of ret may stay null.
       ret[numstrs]=appStr;
       numstrs++;

       break;
    }
  }


  return(ret);
 }

/**
 * Convert a string to a color.
 *
 * @param str string to convert.
 *
 */

 public static Color strToColor(String str)
 {
  if(str==null)
  {
    return(null);
  }

  if(str.length()<1)
  {
    return(null);
  }


  try
  {
   String  str2;

    // The hex form takes an optional '#'. For example, "#FF8000" gives 0xFF8000 (red 255, green
    // 128, blue 0).
    if(str.charAt(0)=='#')
    {
      str2=str.substring(1,str.length());
    }
    else
    {
      str2=str;
    }

   Color color=new Color(Integer.parseInt(str2, 16));

   return(color);
  }
  catch(NumberFormatException e)
  {
   // Names are matched case-insensitively, and only after hex parsing fails. An unknown name gives
   // null.
   String str2=str.toLowerCase();

   if(str2.equals("red"))
   {
    return(Color.red);
   }

   if(str2.equals("blue"))
   {
    return(Color.blue);
   }

   if(str2.equals("green"))
   {
    return(Color.green);
   }

   if(str2.equals("gray"))
   {
    return(Color.gray);
   }

   if(str2.equals("grey"))
   {
    return(Color.gray);
   }

   if(str2.equals("darkgrey"))
   {
    return(Color.darkGray);
   }

   if(str2.equals("darkgray"))
   {
    return(Color.darkGray);
   }

   if(str2.equals("lightgrey"))
   {
    return(Color.lightGray);
   }

   if(str2.equals("lightgray"))
   {
    return(Color.lightGray);
   }

   if(str2.equals("white"))
   {
    return(Color.white);
   }

   if(str2.equals("black"))
   {
    return(Color.black);
   }

   if(str2.equals("pink"))
   {
    return(Color.pink);
   }

   if(str2.equals("yellow"))
   {
    return(Color.yellow);
   }

   if(str2.equals("orange"))
   {
    return(Color.orange);
   }

   if(str2.equals("cyan"))
   {
    return(Color.cyan);
   }

   if(str2.equals("magenta"))
   {
    return(Color.magenta);
   }

    return(null);
  }
  catch (Exception e)
  {
   return(null);
  }

 }


/**
 * Find the parameter strings, each starting at a marker.
 *
 * @param in html to parse from applet.
 * @param pars marker to look for.
 *
 */

 public static String[] getParamStrings(String in,String pars)
 {
 int ivect[]=new int[1000];
 int numels=0;
 int numstrs=0;


  if(in==null)
  {
    return(null);
  }

  if(in.length()<1)
  {
    return(null);
  }

  if(pars==null)
  {
    return(null);
  }

  if(pars.length()<1)
  {
    return(null);
  }

  String cappars=pars.toUpperCase();
  String capStr=in.toUpperCase();
  int pos=0;
  int lastpos=0;
  int length=in.length();

  pos=capStr.indexOf(cappars);

  // A marker counts only when followed by whitespace, and at most 1000 markers are recorded.
  while ((pos >= 0)&&(pos+cappars.length()<length))
  {
    char ach=capStr.charAt(pos+cappars.length());

    if(!Character.isSpace(ach))
    {
      pos=capStr.indexOf(cappars,pos+cappars.length());
      continue;
    }

    lastpos=pos;

    ivect[numels]=pos;
    numels++;

    pos=pos+cappars.length();

    pos=capStr.indexOf(cappars,pos);
  }

  if(numels<1)
  {
    return(null);
  }

  String ret[]=new String[numels];

  int i;

  for(i=0;i<numels;i++)
  {
    pos=ivect[i];

    if(i==(numels-1))
    {
     lastpos=length-1;
    }
    else
    {
     lastpos=ivect[i+1];
    }

    String tstr=in.substring(pos,lastpos);

    if(tstr==null)
    {
     continue;
    }

    // Every slot is filled. Each string runs from its marker to the next one; the last runs to
    // length-1, so the final character of in is left out.
    ret[i]=tstr;

  }

  return(ret);
 }

/**
 * Load an object.
 *
 * @param obname name of object to load.
 *
 */

 public static Object loadObj(String obname)
 {
  Object ob=null;
  Class cl=null;

    if(obname==null)
    {
     return(null);
    }

    if(obname.length()<1)
    {
     return(null);
    }

    // The class needs an accessible no-argument constructor. Every failure, including any
    // Throwable, is logged to System.err and returns null.
    try
    {
     cl=Class.forName(obname);
     if(cl==null)
     {
       return(null);
     }
     ob=cl.newInstance();
    }
    catch(ClassNotFoundException e)
    {
      ob=null;
      System.err.println("Sa: Can't find class "+obname+":"+e.getMessage());
    }
    catch(InstantiationException e)
    {
      ob=null;
      System.err.println("Sa: Couldn't instantiate class "+obname+":"+e.getMessage());
    }
    catch(IllegalAccessException e)
    {
      ob=null;
      System.err.println("Sa: Couldn't access class "+obname+":"+e.getMessage());
    }
    catch(Exception e)
    {
      ob=null;
      System.err.println("Sa: Couldn't load class "+obname+":"+e.getMessage());
    }
    catch(Throwable e)
    {
      ob=null;
      System.err.println("Sa: Couldn't load class "+obname+":"+e.getMessage());
    }

    return(ob);
 }

/**
 * Load a statistics object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaStatistic loadStatObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  // A class that loads but is not a SaStatistic also yields null, so callers cannot tell it from a
  // missing class. The other load methods follow the same rule for their own types.
  if(ob instanceof SaStatistic)
  {
   SaStatistic statclass = ((SaStatistic) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a filter object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaDataFilter loadFilterObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaDataFilter)
  {
   SaDataFilter statclass = ((SaDataFilter) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a rowset creation/formating object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaRsCF loadRsCFObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaRsCF)
  {
   SaRsCF statclass = ((SaRsCF) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a popup plugin object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaIPop loadPopObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaIPop)
  {
   SaIPop statclass = ((SaIPop) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a composition object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaIComp loadCompObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaIComp)
  {
   SaIComp statclass = ((SaIComp) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a encryption object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaICrypt loadCryptObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaICrypt)
  {
   SaICrypt statclass = ((SaICrypt) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a validation object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaVx loadValidationObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaVx)
  {
   SaVx statclass = ((SaVx) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a data exchange object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaDx loadDataExchangeObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaDx)
  {
   SaDx statclass = ((SaDx) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a format object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaFormat loadFormatObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaFormat)
  {
   SaFormat statclass = ((SaFormat) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Load a field checking object.
 *
 * @param obname name of object to load.
 *
 */

 public static SaFieldCheck loadFieldCheckObj(String obname)
 {
  Object ob=loadObj(obname);

   if(ob==null)
   {
    return(null);
   }

  if(ob instanceof SaFieldCheck)
  {
   SaFieldCheck statclass = ((SaFieldCheck) ob);
   return(statclass);
  }

  return(null);
 }

/**
 * Show help with a specific url.
 *
 * @param str url to show for help.
 * @param app Applet to use.
 *
 */

 public static boolean showHelp(String str,Applet app)
 {
  return(showHelp(str,app,true));
 }

/**
 * Show help with a specific url.
 *
 * @param str url to show for help.
 * @param app Applet to use.
 * @param relative use relative to context.
 *
 */

 public static boolean showHelp(String str,Applet app,boolean relative)
 {
  return(showHelp(str,app,relative,helpName));
 }

/**
 * Show help with a specific url and a specific window name.
 *
 * @param str url to show for help.
 * @param app Applet to use.
 * @param relative relative to help server.
 * @param helpWindow name of window to use.
 *
 */

 public static boolean showHelp(String str,Applet app,boolean relative,String helpWindow)
 {
  String hName="";

   // A null or empty window name falls back to helpName.
   if(helpWindow==null)
   {
     hName=helpName;
   }
   else if(helpWindow.length()<=0)
   {
     hName=helpName;
   }
   else
   {
    hName=helpWindow;
   }

  if(str==null)
  {
    return(false);
  }

  if(app==null)
  {
    return(false);
  }

  AppletContext context=null;

  try
  {
   context=app.getAppletContext();
  }
  catch (Exception e)
  {
   System.out.println("Sa: No applet context :"+e.getMessage());
   return(false);
  }

  try
  {
   String total=null;

   if(relative==true)
   {
    URL base=app.getDocumentBase();
    int port=base.getPort();
    if(port<0)
    {
     port="https".equalsIgnoreCase(base.getProtocol()) ? 443 : 80;
    }


    total=base.getProtocol()+"://"+base.getHost()+":"+port+"/"+str;
   }
   else
   {
     total=str;
   }

   URL url=new URL(total);

   context.showDocument(url,hName);
  }
  catch (Exception e)
  {
   System.out.println("Sa: Can't find URL :"+e.getMessage());
   return(false);
  }

  return(true);
 }


/**
 * Used by setBusy to find the frame.
 *
 *
 */

  public static Frame getFrame(Component comp)
  {
   Frame fr=null;
   Container par=null;

   if(comp==null)
   {
    return(null);
   }

    if(comp instanceof Frame)
    {
     fr=(Frame) comp;
     return(fr);
    }

    // The walk stops at the topmost ancestor, and only that ancestor is checked. A component with
    // no parent, or whose top ancestor is not a Frame, gives null.
    par=comp.getParent();

    while (par!=null)
    {
      if(par.getParent()==null)
      {
       break;
      }

      par=par.getParent();
    }


    if(par==null)
    {
     return(null);
    }

   if(par instanceof Frame)
   {
    fr=(Frame) par;
    return(fr);
   }

   return(null);
  }

/**
 * Change the cursor according to busy.
 *
 * @param flag boolean telling either busy or not busy.
 *
 */

  public static boolean setBusy(Container contain,boolean flag)
  {
   Frame fr=getFrame(contain);

    // Without an enclosing Frame the cursor stays as it is and false is returned.
    if(fr==null)
    {
     return(false);
    }

    if(flag==true)
    {
     fr.setCursor(Frame.WAIT_CURSOR);
    }
    else
    {
     fr.setCursor(Frame.DEFAULT_CURSOR);
    }

    return(true);
  }


/**
 * Place a component on the container, only works with a GridBagLayout,
 *  otherwise nothing is added.
 *
 * @param container The container to add to.
 * @param component The component to add to the container.
 * @param x column to add to.
 * @param y row to add to.
 */

 public static void constrain(Container container, Component component, int x, int y, int width, int height)
 {
  constrain(container, component, x, y, width, height, false);
 }


/**
 * Place a component on the container, only works with a GridBagLayout,
 *  otherwise nothing is added.
 *
 * @param container The container to add to.
 * @param component The component to add to the container.
 * @param x column to add to.
 * @param y row to add to.
 * @param fillFlag 'fill' the column and row so it takes the entire space.
 */

 public static void constrain(Container container, Component component, int x, int y, int width, int height, boolean fillFlag)
 {
  LayoutManager layout=null;

  layout=container.getLayout();

  // With any other layout the component is not added at all.
  if(!(layout instanceof GridBagLayout))
  {
   return;
  }

  GridBagConstraints c = new GridBagConstraints();

  c.gridx = x;
  c.gridy = y;

  c.gridwidth = width;
  c.gridheight = height;
 
  if(fillFlag==false)
  {
   c.fill = GridBagConstraints.NONE;
  }
  else
  {
   c.fill = GridBagConstraints.BOTH;
  }
 
  c.anchor = GridBagConstraints.NORTHWEST;

  // Zero weights keep this cell from taking extra space when the container grows.
  c.weighty = 0.0;
  c.weightx = 0.0;

  GridBagLayout gbag=(GridBagLayout) layout;

  gbag.setConstraints(component, c);

  container.add(component);

 }

/**
 * Gets HTML from a url.
 *
 * @param urlSrc URL reference.
 *
 * @return HTML from url
 */

 public static String GetDataFromUrl(String urlSrc)
 {
  return(GetDataFromUrl(urlSrc,(String)null));
 }

/**
 * Gets HTML from a form url.
 *
 * @param urlSrc URL reference to process, can have optional form args at end.
 * @param formArgs form arguments for a request.
 *
 * @return HTML from form
 */

 public static String GetDataFromForm(String urlSrc,String formArgs)
 {
  return(GetDataFromForm(urlSrc,formArgs,null,null));
 }

/**
 * Gets HTML from a form url.
 *
 * @param urlSrc URL reference to process, can have optional form args at end.
 * @param formArgs form arguments for a request.
 * @param inHeads Headers whose set-cookie values are sent as cookies.
 * @param outHeads not used.
 *
 * @return HTML from form
 */

 public static String GetDataFromForm(String urlSrc,String formArgs,Vector inHeads,Vector outHeads)
 {
 int pos=0;
 URL toFetch=null;
 Socket socket=null;
 PrintStream prout=null;
 DataInputStream din=null;
 String contents="";

 InputStream is=null;
 OutputStream os=null;


 if(urlSrc==null)
 {
  return("");
 }

  if(urlSrc.length()<=0)
  {
   return("");
  }

   pos=urlSrc.indexOf(funcSep);
   String argStr=null;

   if(pos>=0)
   {
     argStr=urlSrc.substring(pos+funcSep.length());
     urlSrc=urlSrc.substring(0,pos);
     formArgs=formArgs+"&"+"SaFormName"+"="+argStr+"&";
   }

  try
  {
   toFetch=new URL(urlSrc);
  }
  catch (MalformedURLException e)
  {
   System.out.println("Sa : Bad URL : "+urlSrc+": "+e.getMessage());
   return("");
  }
  catch (SecurityException e)
  {
   System.out.println("Sa : Security Error : "+e.getMessage());
  }
  catch(Exception e)
  {
   return("");
  }


   int port_num=0;

   port_num=toFetch.getPort();
   boolean secure="https".equalsIgnoreCase(toFetch.getProtocol());
   // A URL without a port is sent to 443 for https and to 80 otherwise.
   if(port_num<0)
   {
    port_num=secure ? 443 : 80;
   }

  try
  {
   if(secure)
   {
    socket=SSLSocketFactory.getDefault().createSocket(toFetch.getHost(),port_num);
   }
   else
   {
    socket=new Socket(toFetch.getHost(),port_num);
   }
  }
  catch(IOException e)
  {
   System.out.println("Sa: Error openning socket :"+e.getMessage());
   socket=null;
   return("");
  }

  try
  {
   is=socket.getInputStream();
   din=new DataInputStream(new BufferedInputStream(is));
   os=socket.getOutputStream();
   prout=new PrintStream(new BufferedOutputStream(os));
  }
  catch (IOException e)
  {
   System.out.println("Sa : Error openning streams :"+e.getMessage());
   return("");
  }

   // The request line carries only the path and query of the URL; the host is reached through the
   // socket opened above.
   prout.println("POST "+(toFetch.getFile().length()==0 ? "/" : toFetch.getFile())+" HTTP/1.0");
   prout.println("Accept: text/html");
   prout.println("Content-type: application/x-www-form-urlencoded");
   prout.println("User-Agent: Sapphire Java Objects\r");
   prout.println("Content-length: "+formArgs.length());

   // getHttpStringFromHeaders returns "" rather than null when the vector has no set-cookie pair,
   // so a Cookie line is written whenever inHeads is not null. A null inHeads gives no Cookie
   // line.
   String headers=getHttpStringFromHeaders(inHeads);

    if(headers!=null)
    {
     prout.print("Cookie: ");
     prout.println(headers);
     System.err.println("HEADERS SET");
    }
    else
    {
     System.err.println("NO HEADERS");
    }

   prout.println("");
   prout.println(formArgs);
   prout.flush();

   String incoming=new String();
   StringBuffer incomingBuffer = new StringBuffer();

   try {
        // The raw socket reply is kept whole, so the returned text starts with the status line and
        // response headers, not just the body. The loop ends when the server closes the connection
        // after this HTTP/1.0 request.
        while((socket!=null)&&((incoming=din.readLine())!=null))
        {
         incomingBuffer.append(incoming+"\n");
        }
    } catch (IOException e)
    {
        System.out.println("Sa: Error retrieving data:"+e.getMessage());

        return("");
    }

        try 
	{
         if (socket!=null)
	 {
          socket.close();
         }
        }
	catch (IOException e)
        {
         System.out.println("Sa: Error close socket :"+e.getMessage());
         socket=null;
         return("");
        }
	finally
        {
         socket=null;
        }

   contents=incomingBuffer.toString();
    
  return(contents);
 }

/**
 * Gets HTML from a url.
 *
 * @param urlSrc URL reference to process, can have optional form args at end.
 * @param formArgs form arguments for a request.
 *
 * @return HTML from url
 */

 public static String GetDataFromUrl(String urlSrc,String formArgs)
 {
  return(GetDataFromUrl(urlSrc,formArgs,null,null));
 }

/**
 * Gets HTML from a url.
 *
 * @param urlSrc URL reference to process, can have optional form args at end.
 * @param formArgs form arguments for a request.
 * @param inHeads Headers returned by request.
 * @param outHeads passed on for form requests.
 *
 * @return HTML from url
 */

 public static String GetDataFromUrl(String urlSrc,String formArgs,Vector inHeads,Vector outHeads)
 {
 URL toFetch=null;
 String contents="";
 StringBuffer bcontents = new StringBuffer(10000);

  if(urlSrc==null)
  {
   return("");
  }

  if(urlSrc.length()<=0)
  {
   return("");
  }
 
   // A non-empty formArgs turns the request into a POST through GetDataFromForm. In that case
   // inHeads supplies cookies instead of receiving headers.
   if((formArgs!=null)&&(formArgs.length()>0))
   {
    return(GetDataFromForm(urlSrc,formArgs,inHeads,outHeads));
   }

   try
   {
    toFetch=new URL(urlSrc);
   }
   catch (MalformedURLException e)
   {
    System.out.println("Sa : Bad URL : "+urlSrc+": "+e.getMessage());
    return("");
   }
   catch (SecurityException e)
   {
    System.out.println("Sa : Security Error : "+e.getMessage());
   }
   catch(Exception e)
   {
    return("");
   }

   try
   {
    URLConnection con=toFetch.openConnection();
    // Caching is turned off so every call reads from the server.
    con.setDefaultUseCaches(false);
    con.setUseCaches(false);
    byte[] b = new byte[1024];

    BufferedInputStream in = new BufferedInputStream(con.getInputStream(), 2048);
    int nbytes;
    
    while ((nbytes = in.read(b, 0, 1024)) != -1)
    {
     String content = new String(b, 0,0, nbytes);
     bcontents.append(content);
    }

    if(inHeads!=null)
    {
     int num=0;

      if(inHeads!=null)
      {
       // inHeads is cleared only after the body has been read without error, so a failed fetch
       // leaves its old contents.
       inHeads.removeAllElements();
      }

     // collect header name/value pairs, tolerating gaps in the first 30 indexes
     while (num<100)
     {
      String nm=con.getHeaderFieldKey(num);

      if(nm==null)
      {
       if(num<30)
       {
       num++;
       continue;
       }
       else
       {
       break;
       }
      }

      // The value looked up by index is preferred. The value looked up by name, or "" if there is
      // none, is used only when the index lookup gives null.
      String val=con.getHeaderField(num);

      String nval=con.getHeaderField(nm);

      if(nval==null)
      {
       nval="";
      }

       if(inHeads!=null)
       {
        // inHeads is filled with alternating name and value entries, the layout
        // getHttpStringFromHeaders reads.
        inHeads.addElement(nm);
 
        if(val==null)
        {
         inHeads.addElement(nval);
        }
        else
        {
         inHeads.addElement(val);
        }
       }

      num++;
     }    
    }   

   }
   catch (Exception e)
   {
    System.out.println("Sa: Error : "+e.getMessage());

    return("");
   }
   
  return(new String(bcontents));
 }

/**
 * Escape the characters that are special in an http request string.
 */

 public static String makeHttpString(String inStr)
 {
  String retStr="";
  char c;

   if(inStr==null)
   {
    return(inStr);
   }

  for (int i=0;i<inStr.length();i++)
  {
   c=inStr.charAt(i);

   // A space becomes "&sp;" rather than "%20", and the other listed characters become lowercase
   // percent escapes. For example, "a b&c" gives "a&sp;b%26c".
   if (c==32) { retStr=retStr+"&sp;";}
else if (c==35) { retStr=retStr+"%23";}
else if (c==58) { retStr=retStr+"%3a";}
else if (c==59) { retStr=retStr+"%3b";}
else if (c==61) { retStr=retStr+"%3d";}
else if (c==63) { retStr=retStr+"%3f";}
else if (c==47) { retStr=retStr+"%2f";}
else if (c==43) { retStr=retStr+"%2b";}
else if (c==38) { retStr=retStr+"%26";}
else { retStr=retStr+inStr.charAt(i);}

  }

  return(retStr);
 }

/**
 * Strip a leading saurl= or saact= and the surrounding quotes from a string.
 */

 public static String makeSaUrlString(String inStr)
 {
  String bindable="saurl=\"";
  String saurlo="saurl='";
  String saact="saact='";
  String saacto="saact=\"";
  // All four prefixes are seven characters long, so one length serves for each.
  int len=bindable.length();
  int biglen=0;

  String temp=null;
  String sptr="";

   if(inStr==null)
   {
    return(inStr);
   }

  if(inStr.length()<=0)
  {
   return(inStr);
  }


  String urlSrc=inStr.trim();

  // Only a trimmed string longer than the prefix is examined; anything shorter is returned trimmed
  // but otherwise unchanged.
  if(urlSrc.length()>len)
  {
   sptr=urlSrc.substring(0,len);
  }


  if(bindable.equalsIgnoreCase(sptr)==true)
  {
    biglen=urlSrc.length();
    // The prefix and the last character, taken as the closing quote, are removed. For example, '
    // saurl="x.html"  ' gives x.html.
    temp=urlSrc.substring(len,biglen-1);
    urlSrc=temp;
  }
  else if(saurlo.equalsIgnoreCase(sptr)==true)
  {
    biglen=urlSrc.length();
    temp=urlSrc.substring(len,biglen-1);
    urlSrc=temp;
  }
  else if(saact.equalsIgnoreCase(sptr)==true)
  {
    biglen=urlSrc.length();
    temp=urlSrc.substring(len,biglen-1);
    urlSrc=temp;
  }
  else if(saacto.equalsIgnoreCase(sptr)==true)
  {
    biglen=urlSrc.length();
    temp=urlSrc.substring(len,biglen-1);
    urlSrc=temp;
  }

  return(urlSrc);
 }

 public static int[] getDetailCols(String colStr)
 {
  if(colStr==null)
  {
    return(null);
  }

  if(colStr.length()<1)
  {
    return(null);
  }

  StringTokenizer st=new StringTokenizer(colStr,",");

  int num_elements=st.countTokens();

  if(num_elements<1)
  {
    return(null);
  }

  int listCols[]=new int[num_elements];

  int i;

  for(i=0;i<num_elements;i++)
  {
    listCols[i]=-1;
  }

  
  for(i=0;i<num_elements;i++)
  {
      String first_token=st.nextToken();

      int whichCol;
      
      try
      {
       whichCol=Integer.valueOf(first_token);
      }
      catch(Exception e)
      {
        whichCol=-1;
      }

        // Unlike makeListCols, positions are kept and there is no range check. "1,a,3" gives
        // [1,-1,3].
        listCols[i]=whichCol;
  }

  return(listCols);

 }

 public static String[] getDetailColNames(String colStr)
 {
  if(colStr==null)
  {
    return(null);
  }

  if(colStr.length()<1)
  {
    return(null);
  }

  StringTokenizer st=new StringTokenizer(colStr,",");

  int num_elements=st.countTokens();

  if(num_elements<1)
  {
    return(null);
  }

  String listCols[]=new String[num_elements];

  int i;

  for(i=0;i<num_elements;i++)
  {
    listCols[i]="";
  }

  
  for(i=0;i<num_elements;i++)
  {
      String first_token=st.nextToken();

        // Names are trimmed, so "a, b" gives "a" and "b".
        listCols[i]=first_token.trim();
  }

  return(listCols);

 }

  public static boolean anyAlpha(String str)
  {
   int len=0;
   char c;

   if(str==null)
   {
    return(false);
   }

   if(str.length()<=0)
   {
    return(false);
   }

   len=str.length();

     for (int i=0;i<len;i++)
     {
      c=str.charAt(i);
      // Only ASCII letters count; digits, punctuation and accented letters do not.
      if((c>='a')&&(c<='z'))
      {
       return(true);
      }
      if((c>='A')&&(c<='Z'))
      {
       return(true);
      }
      
     }
 
   return(false);
  }

  public static String getFileContents(String fname)
  {
   int  size=0;
   byte data[]=null;
   File f=null;
   FileInputStream in=null;
   int bytes_read=0;
   String str=null;

    if(fname==null)
    {
     return(null);
    }

    if(fname.length()<1)
    {
     return(null);
    }

    try
    {
     f=new File(fname);
     // The buffer is sized from the file length at this moment. An empty file gives "" and a
     // missing file gives null.
     size=(int)f.length();
     in=new FileInputStream(f);
     data=new byte[size];
     while (bytes_read<size)
     {
      int n=in.read(data,bytes_read,size-bytes_read);
      if (n<0) break;
      bytes_read+=n;
     }

     // Bytes map to chars with a high byte of 0, as in GetDataFromUrl.
     str=new String(data,0,0,bytes_read);

     in.close();
    }  
    catch (Exception e)
    { 
     System.out.println("Sa: Error Processing File : "+e.getMessage());
     str=null;
    }
 
   return(str);
  }

  public static Properties getPropsFromFile(String fname)
  {
   File f=null;
   FileInputStream in=null;
   Properties props=null;
   String filename=null;

    if(fname==null)
    {
     return(null);
    }

    if(fname.length()<1)
    {
     return(null);
    }

    try
    {
     String hom=System.getProperty("user.home");
     String sep=System.getProperty("file.separator");

     // fname is resolved under user.home. If reading that property throws, the bare name is used
     // instead.
     if(hom!=null)
     {
      filename=hom+sep+fname;
     }
     else
     {
      filename=fname;
     }
    }
    catch(Exception e)
    {
     System.out.println("Sa: Error Processing Properties : "+e.getMessage());
     filename=fname;
    }

    try
    {
     f=new File(filename);
     props = new Properties();
     in = new FileInputStream(f);
     props.load(in);
    in.close();
    }  
    catch (Exception e)
    { 
     System.out.println("Sa: Error Processing File : "+e.getMessage());
     // A missing or unreadable file gives null, not an empty Properties.
     return(null);
    }
 
   return(props);
  }

  public static boolean putPropsInFile(Properties props,String fname)
  {
   File f=null;
   FileOutputStream out=null;
   String filename=null;

    if(props==null)
    {
     return(false);
    }

    if(fname==null)
    {
     return(false);
    }

    if(fname.length()<1)
    {
     return(false);
    }

    try
    {
     String hom=System.getProperty("user.home");
     String sep=System.getProperty("file.separator");

     if(hom!=null)
     {
      filename=hom+sep+fname;
     }
     else
     {
      filename=fname;
     }
    }
    catch(Exception e)
    {
     System.out.println("Sa: Error Processing Properties : "+e.getMessage());
     filename=fname;
    }

    try
    {
     f=new File(filename);
     // Any existing file is overwritten. Its header comment is fname followed by " History".
     out = new FileOutputStream(f);
     props.save(out,fname+" History");
    out.close();
    }  
    catch (Exception e)
    { 
     System.out.println("Sa: Error Processing File : "+e.getMessage());
     return(false);
    }
 
   return(true);
  }

  public static String[][] parameterInfoMerge(String[][] parms1,String[][] parms2)
  {

   if(parms1==null)
   {
    return(parms2);
   }

   if(parms1.length==0)
   {
    return(parms2);
   }

   if(parms2==null)
   {
    return(parms1);
   }

   if(parms2.length==0)
   {
    return(parms1);
   }

    // Every row must have exactly three entries. If one array has a bad row, the other array is
    // returned whole instead of merging.
    for (int i=0;i<parms1.length;i++)
    {
      if(parms1[i]==null)
      {
       return(parms2);
      }

      if(parms1[i].length!=3)
      {
       return(parms2);
      }
    }

    for (int i=0;i<parms2.length;i++)
    {
      if(parms2[i]==null)
      {
       return(parms1);
      }

      if(parms2[i].length!=3)
      {
       return(parms1);
      }
    }

   // Rows are shared, not copied, with parms1 first. For example, 2 rows plus 3 rows give 5.
   String parms3[][]=new String[parms1.length+parms2.length][3];

    for (int i=0;i<parms1.length;i++)
    {
     parms3[i]=parms1[i];
    }

    for (int i=0;i<parms2.length;i++)
    {
     parms3[i+parms1.length]=parms2[i];
    }

   return(parms3);
  }

/**
 * Build a cookie string from the set-cookie entries of a name/value header vector.
 */

 public static String getHttpStringFromHeaders(Vector vec)
 {
  StringBuffer buffer=null;

  if(vec==null)
  {
   return(null);
  }

  buffer=new StringBuffer(400);

  int size=vec.size();

   // The vector holds name and value pairs, and an unpaired trailing name is ignored.
   for (int i=0;i<size;i+=2)
   {
    if(i+1==size)
    {
     break;
    }

    Object ob=null;

    ob=vec.elementAt(i);

    if(ob instanceof String)
    {
     String str=(String) ob;

     if(str!=null)
     {
      if(str.equalsIgnoreCase("set-cookie"))
      {
       ob=vec.elementAt(i+1);

       if(ob instanceof String)
       {
        str=(String) ob;

        if(str!=null)
        {
         buffer.append(str);
        }
       }

       // Each set-cookie adds its value and then ";", giving for example "a=1;b=2;". With no
       // set-cookie entries the result is "".
       buffer.append(";");
      }

     }
    }
  }

  return(buffer.toString());
 }

  public static String makeAbsoluteURL(String url,Applet app)
  {
   if(app==null)
   {
    return(url);
   }

   if(url==null)
   {
    return(null);
   }

   try
   {
    // Anything that already parses as a URL is returned unchanged.
    URL tmpurl=new URL(url);
    return(url);
   }
   catch (Exception e)
   {
    // not absolute, build it from the document base below
   }

   try
   {
    URL aurl=app.getDocumentBase();
    String proto=aurl.getProtocol();
    String serv=aurl.getHost();
    int port=aurl.getPort();
    if(port<0)
    {
     // https defaults to port 443, anything else to 80.
     if("https".equalsIgnoreCase(proto))
     {
      port=443;
     }
     else
     {
      port=80;
     }
    }
    return(proto+"://"+serv+":"+port+url);
   }
   catch (Exception e)
   {
    return(url);
   }
  }
 
}
