/*
 * Factory contract that builds a rowset from source data, a schema URL and a data name.
 */
package Sa;

public interface SaRsCF {
    public SaJavaRowSet getNewRs(String srcData,String schemaUrl,
				   String dataName);    
}
