package TorreNo;

/**
 * Hot list: a menu with one link per row (see SaPopulateRows.link); SaHtmlTableComp lists its
 * rows with it, client_data being the number of key columns.
 */
public class SaPopulateHotList extends SaPopulateRows
{
   protected void begin()
   {
      takeAnchor();
      print(listB + "\n");
   }

   protected void row(int g, int r)
   {
      print(SaAppBase.SA_LISTITEM_BEGIN + link(g, r, 0) + SaAppBase.SA_LISTITEM_END + "\n");
   }

   protected void end()
   {
      print(listE + "\n");
   }
}
