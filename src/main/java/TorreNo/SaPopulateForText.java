package TorreNo;

/**
 * Writes every group's rows as plain text: columns padded to their widths, one result row per
 * output line.
 */
public class SaPopulateForText implements SaIPopCall
{
   // methods
   /**
    * Creates a body in text format from the query results.  
    * Format of a text file is:
    * <pre>
    * &ltrow1 col1 value&gt &ltrow1 col2 value&gt
    * &ltrow2 col1 value&gt &ltrow2 col2 value&gt
    * &ltrow3 col1 value&gt &ltrow3 col2 value&gt
    * </pre>
    * <br> No blank lines are inserted between rows.
    * @param site not used.
    * @param client not used.
    * @param cbs contains the content for the text file.
    */
   public String SaContent (Object site, Object client, SaCbs cbs)
   {
      SaRequest req;
      String text = null;
      String val = null;
      SaIOutPut out;
      int i = 0;
      int j = 0;
      int g = 0;
      int cols = 0;
      int rows = 0;
      int groups = 0;
      int len = 0;
      int width = 0;
      int totRows = 0;
      int count = 0;
      
      if (cbs == null)
         return null;
         
      req = cbs.getReq();
      if (req == null)
         return null;
      
      out = cbs.getOut();
      if (out == null)
         return null;
      
      // cals for columns must be the same for all groups
      groups = cbs.getGroups();
      // check for results, if none, return
      for(g = 0; g < groups; g++)
      {
         // First pass only totals rows, so an empty result prints nothing at all.
         rows = cbs.SaGetNumRows(g);
         totRows += rows;
      }
      
      if(totRows == 0)
         return null;
      
      groups = cbs.getGroups();
      for(g = 0; g < groups; g++)
      {
         rows = cbs.SaGetNumRows(g);
         cols = cbs.SaGetNumCols(g);
         for(i = 0; i < rows; i++)
         {
            for(j = 0; j < cols; j++)
            {
               width = cbs.getColWidth(g, j);
               val = cbs.SaGetValueByGroupSafe(g, j, i);
               text = SaAppBase.SaMakeHtmlString(val);
               // Padding uses the raw value length, not the escaped text. Example: width 10 and
               // value "abc" give 7 pad spaces plus 1 separator. A value at or over its width gets
               // only the single separator.
               len = (val == null) ? 0 : val.length();
               
               if (text != null)
                  out.SaPrint(text);
               
               // if not the last column, print out the separator
               if(j < cols-1)
               {
                  for(count = len; count < width; count++)
                     out.SaPrint(" ");
                  
                  out.SaPrint(" ");
               }
            }
            // A result of exactly one row across all groups gets no trailing <BR>.
            if ((totRows != 1)) 
            {
                out.SaPrint("<BR>\n");
            }
         }
      }
      // Always null; the content goes out through out.
      return null;
   }
}
