package TorreNo;

/** Hot list by letter: the first letter of a link's text heads the links that share it. */
public class SaPopulateHotAlpha extends SaPopulateRows
{
   public SaPopulateHotAlpha()
   {
      listB = SaAppBase.SA_ULIST_B;
      listE = SaAppBase.SA_ULIST_E;
   }

   protected void begin()
   {
      takeAnchor();
   }

   protected void row(int g, int r)
   {
      String text = text(g, r, textCol(0), false);
      heading(text.length() > 0 ? text.substring(0, 1).toUpperCase() : "");
      print(SaAppBase.SA_LISTITEM_BEGIN + link(g, r, 0) + SaAppBase.SA_LISTITEM_END + "\n");
   }
}
