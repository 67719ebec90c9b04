/*
 * Writes query results as an XML document with an inline DTD: a list element named after the
 * client string plus "-list", one record element per row, and one child element per column named
 * by the column name, with cell values escaped. Only the first result group is emitted. The static
 * escaper, which replaces markup characters with entity references, also backs the instance
 * wrapper at the end.
 */
package TorreNo;

public class SaPopulateXmlMsgBox implements SaIPopCall
{
   // static data members
   public static final String ELEMENT_DECL = new String("<!ELEMENT ");
   public static final String PCDATA_DECL = new String(" (#PCDATA)>\n");
   
   // methods
   public String SaContent(Object site, Object client, SaCbs cbs)
   {
      SaRequest req;
      String val = null;
      String vallist = null;
      String cval = null;
      String dval = null;
      SaIOutPut out;
      int i = 0;
      int j = 0;
      int g = 0;
      int cols = 0;
      int c = 0;
      int rows = 0;
      int groups = 0;
      SaApp app = null;
      
      if (cbs == null)
         return null;
         
      req = cbs.getReq();
      if (req == null)
         return null;
      
      out = cbs.getOut();
      if (out == null)
         return null;
      
      app = req.getApp();
      if (app == null)
         return null;
      
      // A non-String client falls back to the default name, just like a null one.
      if (client instanceof String)
         val = (String)client;
      
      if (val == null)
         val = "sa_document"; 
      
      // For example, a null client gives val "sa_document" and vallist "sa_document-list".
      vallist = new StringBuffer(val).append("-list").toString();
      
      // cals for columns must be the same for all groups
      groups = cbs.getGroups();
      // Capping at one keeps the DTD's content model, the per-column declarations and the rows all
      // taken from group 0 alone; zero groups gives an empty model "()" and no rows.
      if (groups > 1)
         groups = 1;
      
      out.SaPrint("<?xml version = \"1.0\" ?>\n");
      out.SaPrint("<!-- ");
      out.SaPrint(val);
      out.SaPrint(" DTD -->\n");
      out.SaPrint("<!DOCTYPE ");
      out.SaPrint(vallist);
      out.SaPrint(" [\n");
      out.SaPrint(ELEMENT_DECL);
      out.SaPrint(vallist);
      out.SaPrint(" (");
      out.SaPrint(val);
      // With val "sa_document" this writes "<!ELEMENT sa_document-list (sa_document)* >", so the
      // list may hold any number of records, including none.
      out.SaPrint(")* >\n");
      out.SaPrint(ELEMENT_DECL);
      out.SaPrint(val);
      out.SaPrint(" (");
      // With columns id and name this loop completes "<!ELEMENT sa_document (id, name) >"; the
      // comma is skipped after the last column.
      for(g = 0; g < groups; g++)
      {
         cols = cbs.SaGetNumCols(g);
         for(c = 0; c < cols; c++)
         {
            cval = cbs.SaGetRtColNameByGroup(g, c);
            out.SaPrint(cval);
            
            if (c < cols - 1) 
               out.SaPrint(", ");
         }
      }
      out.SaPrint(") >\n");
      
      // Each column gets its own element declaration as parsed character data, matching the child
      // elements written below.
      for(g = 0; g < groups; g++)
      {
         cols = cbs.SaGetNumCols(g);
         for(c = 0; c < cols; c++)
         {
            cval = cbs.SaGetRtColNameByGroup(g, c);
            out.SaPrint(ELEMENT_DECL);
            out.SaPrint(cval);
            out.SaPrint(PCDATA_DECL);
         }
      }
      out.SaPrint("]>\n");
      
      out.SaPrint("<");
      out.SaPrint(vallist);
      out.SaPrint(">\n");
      
      for(g = 0; g < groups; g++)
      {
         rows = cbs.SaGetNumRows(g);
         cols = cbs.SaGetNumCols(g);
         // Each row i becomes one record element whose children follow the same column order as
         // the DTD, which the declared sequence requires.
         for(i = 0; i < rows; i++)
         {
            out.SaPrint("<");
            out.SaPrint(val);
            out.SaPrint(">\n");
            for(j = 0; j < cols; j++)
            {
               out.SaPrint("<");
               cval = cbs.SaGetRtColNameByGroup(g, j);
               out.SaPrint(cval);
               out.SaPrint(">");
               dval = cbs.SaGetValueByGroupSafe(g, j, i);
               // Only cell values are escaped; column names and val are written as given.
               out.SaPrint(SaMakeXmlString(dval));
               out.SaPrint("</");
               out.SaPrint(cval);
               out.SaPrint(">\n");
            }
            out.SaPrint("</");
            out.SaPrint(val);
            out.SaPrint(">\n");
         }
      }
      
      out.SaPrint("</");
      out.SaPrint(vallist);
      out.SaPrint(">\n");
      return null;
   }
   
   /**
    * XML safe String for PCDATA elements
    */
   public static String SaMakeXmlPcDataString(String str)
   {
      // Replaces & " ' < > in place with entity references, e.g. "a<b" becomes "a&lt;b". Null
      // gives "".
      int i;
      int length = 0;
      char c;
      StringBuffer ret;
      
      if(str == null)
         return "";
      
      ret = new StringBuffer(str);
      length = ret.length();
      for(i = 0; i < length; i++)
      {
         c = ret.charAt(i);
         switch(c)
         {
         case '&':
            ret.setCharAt(i, '&');
            ret.insert(i+1, "amp;");
            // The constant must equal the full entity length, 5 for "&amp;". Then i lands on the
            // last inserted char and i++ moves past it, so the inserted '&' is never escaped
            // again. length grows by the same amount so the scan still reaches the end.
            i += SaAppBase.SA_AMP_LEN - 1;
            length += SaAppBase.SA_AMP_LEN - 1;
            break;
         case '"':
            ret.setCharAt(i, '&');
            ret.insert(i+1, "quot;");
            i += SaAppBase.SA_QUOTE_LEN - 1;
            length += SaAppBase.SA_QUOTE_LEN - 1;
            break;
         case '\'':
            ret.setCharAt(i, '&');
            ret.insert(i+1, "apos;");
            // Sharing SA_QUOTE_LEN works because "&apos;" and "&quot;" are both 6 characters.
            i += SaAppBase.SA_QUOTE_LEN - 1;
            length += SaAppBase.SA_QUOTE_LEN - 1;
            break;
         case '<':
            ret.setCharAt(i, '&');
            ret.insert(i+1, "lt;");
            i += SaAppBase.SA_LT_LEN - 1;
            length += SaAppBase.SA_LT_LEN - 1;
            break;
         case '>':
            ret.setCharAt(i, '&');
            ret.insert(i+1, "gt;");
            i += SaAppBase.SA_GT_LEN - 1;
            length += SaAppBase.SA_GT_LEN - 1;
            break;
         default:
            break;
         }
      }
      return ret.toString();
   }
   
   
   /**
    * Instance wrapper so SaContent can escape through an overridable method while other code calls
    * the static form directly.
    */
   public String SaMakeXmlString(String str)
   {
      return SaPopulateXmlMsgBox.SaMakeXmlPcDataString(str);
   }
}
