package TorreNo.servlet.jsp;

/**
 * SaJspServlet is the base class of the pages that SaXmlTranslator generates.
 * It is the same HttpJspPage as SaJspHttpServletBase, the base of the pages of
 * the older generator: init calls jspInit, service calls _jspService and
 * destroy calls jspDestroy. SaServletUtils tests for this type to read a
 * page's init properties from the JSP file's profile section.
 */
public abstract class SaJspServlet extends SaJspHttpServletBase {
}
