package datachannel.xql.om;

/**
 * A factory interface for various types of {@link IXQLQuery} objects.
 */
public interface IXQLParser {
  /**
   * General Query object. 
   */
  public IXQLQuery getQuery(String queryString);
  
  /**
   * Result may be sorted. 
   */
  public IXQLQuery getSortedQuery(String queryString, String order);
}
