package TorreNo;

/** Hot list on one line: the links separated by " | ". */
public class SaPopHorzHotList extends SaPopulateRows
{
   private boolean first = true;

   protected void begin()
   {
      takeAnchor();
   }

   protected void row(int g, int r)
   {
      print((first ? "" : " | ") + link(g, r, 0));
      first = false;
   }

   protected void end()
   {
      print("\n");
   }
}
