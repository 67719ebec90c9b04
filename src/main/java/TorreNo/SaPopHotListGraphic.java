package TorreNo;

/** Hot list of images: each link shows the image whose URL is the row's text. */
public class SaPopHotListGraphic extends SaPopulateHotList
{
   protected String linkText(int g, int r, int col)
   {
      return "<IMG SRC=\"" + text(g, r, col, true) + "\" BORDER=0>";
   }
}
