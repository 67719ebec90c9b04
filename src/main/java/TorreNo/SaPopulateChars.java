package TorreNo;

/** The values as they are, a line per row, columns separated by a space. */
public class SaPopulateChars extends SaPopulateRows
{
   protected boolean html = false;

   protected void row(int g, int r)
   {
      print(text(g, r, 0, html) + "\n");
   }
}
