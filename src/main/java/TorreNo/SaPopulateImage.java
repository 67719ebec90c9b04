package TorreNo;

/** An image per row: the first column is its URL, the others its ALT text. */
public class SaPopulateImage extends SaPopulateRows
{
   protected void row(int g, int r)
   {
      print("<IMG SRC=\"" + SaAppBase.SaMakeHtmlString(value(g, 0, r)) + "\" ALT=\"" + text(g, r, 1, true) + "\">\n");
   }
}
