package TorreNo;

/** A TEXTAREA named by client_data (else the first column) holding a line per row. */
public class SaPopulateTextArea extends SaPopulateRows
{
   private StringBuffer lines = new StringBuffer();

   protected void row(int g, int r)
   {
      lines.append(text(g, r, 0, true)).append("\n");
   }

   protected void end()
   {
      print(SaApp.SaSprintf(SaHtmlTableComp.HTML_MTBOX, clientString(cbs.SaGetRtColName(0)), lines.toString()));
   }
}
