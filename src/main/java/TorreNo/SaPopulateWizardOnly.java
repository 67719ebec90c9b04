package TorreNo;

/** Named for the design wizard only: prints nothing at run time. */
public class SaPopulateWizardOnly extends SaPopulateRows
{
   protected void row(int g, int r)
   {
   }
}
