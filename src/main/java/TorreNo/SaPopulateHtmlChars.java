package TorreNo;

/** SaPopulateChars with the values escaped for HTML. */
public class SaPopulateHtmlChars extends SaPopulateChars
{
   public SaPopulateHtmlChars()
   {
      html = true;
   }
}
