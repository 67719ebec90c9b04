package TorreNo;

/**
 * Master and detail: rows ordered by their first column; each new value of it heads the list of
 * the other columns of its rows.
 */
public class SaPopulateMasterDetail extends SaPopulateRows
{
   public SaPopulateMasterDetail()
   {
      listB = SaAppBase.SA_ULIST_B;
      listE = SaAppBase.SA_ULIST_E;
   }

   protected void row(int g, int r)
   {
      heading(value(g, 0, r));
      print(SaAppBase.SA_LISTITEM_BEGIN + item(g, r) + SaAppBase.SA_LISTITEM_END + "\n");
   }

   protected String item(int g, int r)
   {
      return text(g, r, 1, true);
   }
}
