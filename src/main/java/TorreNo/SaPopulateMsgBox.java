package TorreNo;

/** SaPopulateForText as a whole page (SaBeginMsgBox/SaEndMsgBox), titled by client_data. */
public class SaPopulateMsgBox extends SaPopulateForText
{
   public String SaContent(Object site, Object client, SaCbs cbs)
   {
      SaApp app = (cbs == null || cbs.getReq() == null) ? null : cbs.getReq().getApp();
      if (app == null)
         return null;
      app.SaBeginMsgBox(client instanceof String ? (String)client : null);
      super.SaContent(site, client, cbs);
      app.SaEndMsgBox();
      return null;
   }
}
