package TorreNo;

/**
 * The row walk the content generators share: SaContent calls begin, then row for each row of each
 * group (of group 0 only when allGroups is false), then end; everything prints through
 * cbs.getOut(). Hot-list generators print each row as a copy of the anchor that follows the site
 * in the template (SaGetCurrentAnchString), with the row's key columns appended to its HREF.
 */
public abstract class SaPopulateRows implements SaIPopCall
{
   protected SaCbs cbs;
   protected SaIOutPut out;
   protected SaApp app;
   protected Object client;
   protected boolean allGroups = true;
   /** The list tags around rows (hot lists) or after each heading (heading). */
   protected String listB = SaAppBase.SA_MENU_B;
   protected String listE = SaAppBase.SA_MENU_E;
   /** The last heading printed by heading. */
   protected String head;
   private String[] anchor;

   public String SaContent(Object site, Object client, SaCbs cbs)
   {
      if (cbs == null || cbs.getReq() == null || (out = cbs.getOut()) == null)
         return null;
      this.cbs = cbs;
      this.client = client;
      app = cbs.getReq().getApp();
      int groups = allGroups ? cbs.getGroups() : Math.min(cbs.getGroups(), 1);
      begin();
      for (int g = 0; g < groups; g++)
      {
         beginGroup(g);
         for (int r = 0; r < cbs.SaGetNumRows(g); r++)
            row(g, r);
         endGroup(g);
      }
      end();
      return null;
   }

   protected void begin() {}
   protected void beginGroup(int g) {}
   protected abstract void row(int g, int r);
   protected void endGroup(int g) {}

   protected void end()
   {
      if (head != null)
         print(listE + "\n");
   }

   protected void print(String str)
   {
      out.SaPrint(str);
   }

   /** The value of a cell, "" for none. */
   protected String value(int g, int c, int r)
   {
      String val = cbs.SaGetValueByGroupSafe(g, c, r);
      return val == null ? "" : val;
   }

   /** The values of columns from to the last of a row, separated by a space; HTML-escaped if html. */
   protected String text(int g, int r, int from, boolean html)
   {
      StringBuffer buf = new StringBuffer();
      for (int c = from; c < cbs.SaGetNumCols(g); c++)
         buf.append(c > from ? " " : "").append(html ? SaAppBase.SaMakeHtmlString(value(g, c, r)) : value(g, c, r));
      return buf.toString();
   }

   /** The client data as a String (a title, a name, a selected value), or def. */
   protected String clientString(String def)
   {
      return client instanceof String ? (String)client : def;
   }

   /** Prints the heading key (bold, then listB) when it differs from the last one. */
   protected void heading(String key)
   {
      if (key.equals(head))
         return;
      if (head != null)
         print(listE + "\n");
      head = key;
      print("<B>" + SaAppBase.SaMakeHtmlString(key) + "</B>\n" + listB + "\n");
   }

   /**
    * A row as a link from column from on: the template's anchor with ___<key> added to its HREF for
    * each of the first client_data (an Integer; none or 0: the first) columns, then the cbs option
    * ANCH_MORE, and the other columns (none or 0: all) as its text. Without an anchor, the text.
    */
   protected String link(int g, int r, int from)
   {
      StringBuffer args = new StringBuffer();
      for (int c = from; c < Math.max(textCol(from), from + 1) && c < cbs.SaGetNumCols(g); c++)
         args.append(SaHtmlTableComp.ANCH_ARG_SEP).append(SaAppBase.SaMakeHtmlQString(value(g, c, r)));
      String more = cbs.SaGetOptionValue(SaAppBase.ANCH_MORE);
      if (more != null)
         args.append(more);
      takeAnchor();
      String text = linkText(g, r, textCol(from));
      return anchor == null ? text : anchor[0] + args + anchor[1] + text + anchor[2];
   }

   /** Takes the anchor that follows the site as the model of the links; hot lists call it from begin, so no rows print none. */
   protected void takeAnchor()
   {
      if (anchor == null && app != null && (anchor = app.SaAnchStringToPieceList(app.SaGetCurrentAnchString())) != null)
         app.SaSetSkipAnch();
   }

   /** The first column of a link's text, for a link from column from. */
   protected int textCol(int from)
   {
      return client instanceof Integer ? from + Math.max(((Integer)client).intValue(), 0) : from;
   }

   /** The text of a link: the columns from col on. */
   protected String linkText(int g, int r, int col)
   {
      return text(g, r, col, true);
   }
}
