package TorreNo;

/** Prints nothing: the first value of the result goes into client_data, a StringBuffer. */
public class SaPopulateStringVar extends SaPopulateRows
{
   protected void row(int g, int r)
   {
      if (g == 0 && r == 0 && client instanceof StringBuffer)
      {
         ((StringBuffer)client).setLength(0);
         ((StringBuffer)client).append(value(g, 0, r));
      }
   }
}
