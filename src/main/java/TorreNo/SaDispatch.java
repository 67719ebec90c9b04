/*
 * Builds the dispatch name for an XML request from its document method and the handler for its
 * document type, or returns null when the request is not an XML dispatch.
 */
package TorreNo;

public class SaDispatch implements SaIDispatch
{

    public SaDispatch()
    {
    }

    public String SaGetDispatchString(SaXmlApp app)
    {
        if(app == null)
            return null;
        String val = null;
        val = app.SaGetenv("QUERY_STRING");
        // A query starting with FNC=, or a non-empty SaFormName input, stops XML dispatch.
        if(val != null && val.length() > 0 && val.startsWith("FNC="))
            return null;
        val = app.SaGetInputValue("SaFormName");
        if(val != null && val.length() > 0)
            return null;
        String docType = null;
        String docMethod = null;
        val = app.SaGetXmlDocType();
        if(val != null && val.length() > 0)
            docType = val;
        val = app.SaGetXmlDocAction();
        if(val != null && val.length() > 0)
            docMethod = val;
        if(docMethod == null || docMethod.length() < 1)
            docMethod = app.SaGetXmlDocMethodFromDoc();
        if(docType == null || docType.length() < 1)
            docType = app.SaGetXmlDocTypeFromDoc();
        if(docType == null || docType.length() < 1)
            docType = app.SaGetDefaultDocType();
        if(docMethod == null || docMethod.length() < 1)
            docMethod = app.SaGetDefaultDocMethod();
        docType = app.SaGetDocHandlerFromType(docType);
        if(docType == null)
            docType = "";
        // Each value falls back from request to document to app default. Method save with handler
        // Order gives save__FOrder, and SaDocHandler.SaFindMethod then calls Fsave.
        return new StringBuffer(String.valueOf(docMethod)).append("__F").append(docType).toString();
    }
}
