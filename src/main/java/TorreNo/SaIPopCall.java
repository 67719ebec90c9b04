/*
 * Builds String content from untyped request and response objects and an SaCbs host.
 */
package TorreNo;

public interface SaIPopCall
{
public abstract String SaContent(Object request, Object response, SaCbs host);

}
