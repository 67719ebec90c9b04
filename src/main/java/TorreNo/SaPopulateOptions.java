package TorreNo;

/**
 * An OPTION per row, SELECTED when its value is client_data: with one column its text is the
 * value; with more, the first column is the VALUE and the others are the text.
 */
public class SaPopulateOptions extends SaPopulateRows
{
   protected void row(int g, int r)
   {
      boolean sel = value(g, 0, r).equals(client);
      if (cbs.SaGetNumCols(g) > 1)
         print(SaApp.SaSprintf(SaHtmlTableComp.HTML_OPT_EL, sel ? "SELECTED" : "", SaAppBase.SaMakeHtmlString(value(g, 0, r)), text(g, r, 1, true)) + "\n");
      else
         print((sel ? SaAppBase.SA_OPTION_BEGIN_SELECT : SaAppBase.SA_OPTION_BEGIN) + text(g, r, 0, true) + SaAppBase.SA_OPTION_END + "\n");
   }
}
