package TorreNo;

/** A list item (LI) per row, for a list the template opens and closes. */
public class SaPopulateListItem extends SaPopulateRows
{
   protected void row(int g, int r)
   {
      print(SaAppBase.SA_LISTITEM_BEGIN + text(g, r, 0, true) + SaAppBase.SA_LISTITEM_END + "\n");
   }
}
