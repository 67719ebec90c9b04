package TorreNo;

/** An HTML table of the first group: a header row of the column names, then one row per row. */
public class SaPopulateTable extends SaPopulateRows
{
   public SaPopulateTable()
   {
      allGroups = false;
   }

   protected void beginGroup(int g)
   {
      print("<TABLE BORDER>\n<TR>");
      for (int c = 0; c < cbs.SaGetNumCols(g); c++)
         print("<TH>" + SaAppBase.SaMakeHtmlString(cbs.SaGetRtColNameByGroup(g, c)) + "</TH>");
      print("</TR>\n");
   }

   protected void row(int g, int r)
   {
      print("<TR>");
      for (int c = 0; c < cbs.SaGetNumCols(g); c++)
         print("<TD>" + SaAppBase.SaMakeHtmlString(value(g, c, r)) + "</TD>");
      print("</TR>\n");
   }

   protected void endGroup(int g)
   {
      print("</TABLE>\n");
   }
}
