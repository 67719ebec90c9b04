package TorreNo;

/** Hot list numbered: the links in an ordered list. */
public class SaPopulateNumHotList extends SaPopulateHotList
{
   public SaPopulateNumHotList()
   {
      listB = SaAppBase.SA_OLIST_B;
      listE = SaAppBase.SA_OLIST_E;
   }
}
