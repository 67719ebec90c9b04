package TorreNo;

/** A paragraph per row. */
public class SaPopulateParagraph extends SaPopulateRows
{
   protected void row(int g, int r)
   {
      print("<P>" + text(g, r, 0, true) + "</P>\n");
   }
}
