package TorreNo;

/** SaPopulateTable as a whole page (SaBeginMsgBox/SaEndMsgBox), titled by client_data. */
public class SaPopulateTableMsgBox extends SaPopulateTable
{
   protected void begin()
   {
      if (app != null)
         app.SaBeginMsgBox(clientString(null));
   }

   protected void end()
   {
      if (app != null)
         app.SaEndMsgBox();
   }
}
