/*
 * Adds a rowset factory variant that also receives the client application.
 */
package Sa;

public interface SaRsCF2 extends SaRsCF {
     SaJavaRowSet getNewRs(String srcData,String schemaUrl,
			   String dataName, SaClientApp clientapp);
}
