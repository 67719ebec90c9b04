package TorreNo;

/** SaPopulateTable for every group: one table each. */
public class SaPopulateTableAll extends SaPopulateTable
{
   public SaPopulateTableAll()
   {
      allGroups = true;
   }
}
