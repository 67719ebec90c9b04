package TorreNo;

/** Master and detail (SaPopulateMasterDetail) with each detail a link from the second column on. */
public class SaPopulateMasDetHotList extends SaPopulateMasterDetail
{
   protected void begin()
   {
      takeAnchor();
   }

   protected String item(int g, int r)
   {
      return link(g, r, 1);
   }
}
